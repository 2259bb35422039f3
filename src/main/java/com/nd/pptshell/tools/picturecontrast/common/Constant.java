/*
 * Holds settings for the picture tools: size limits, extra keys, request codes and add-result
 * codes, plus small enums for list origin, back-key mode and medal drawables. One field,
 * IS_FIRST_VISIT_PREVIEW_ACTIVITY, is a mutable static rather than a constant, so its value is
 * shared across the whole process.
 */
package com.nd.pptshell.tools.picturecontrast.common;

import com.nd.pptshell.R;

/**
 * Description：常量工具类
 */
public class Constant {
    //用来标识FailPage由从什么列表点击发送按钮跳转而来
    public enum ImageListFlag {UNKNOW, ALBUM_LIST, UPLOADED_LIST}

    /***********************图片相关的配置****************************/
    public static final long MIN_COMPRESS_SIZE = 3145728;//3M
    /**
     * Photographs get twice the width and height of other pictures: 720 × 1280 against 360 × 640,
     * which is the same 9:16 ratio.
     */
    public static final int MAX_PICTURE_WIDTH = 360;//图片最大宽度
    public static final int MAX_PICTURE_HEIGHT = 640;//图片最大高度
    public static final int MAX_PHOTOGRAPH_WIDTH = 720;//拍照图片最大宽度
    public static final int MAX_PHOTOGRAPH_HEIGHT = 1280;//拍照图片最大高度
    public static final int MAX_NUM = 4;//可选择最大图片个数
    /**
     * Not final, so any code can flip it, and every reader sees the change.
     */
    public static boolean IS_FIRST_VISIT_PREVIEW_ACTIVITY = true;//是否为第一次访问图片预览界面

    /***********************页面请求过程中需要用到的常量****************************/
    public static final String KEY_IMAGE_PATH = "image_path";//图片路径
    public static final String KEY_IMAGE_LIST = "image_list";//图片列表
    public static final String KEY_POSITION = "position";//list位置
    public static final String KEY_IMAGE_EDIT_PATH = "image_edit_path";//编辑图片的路径
    public static final String KEY_IMAGE_EDITED_PATH = "image_edited_path";//编辑过的图片路径
    public static final String KEY_IMAGE_EDIT_PAGE_INDEX = "image_edit_page_index";//编辑图片所在的页码

    /***********************页面状态码****************************/
    public static final int REQUEST_ALBUM_VIEW = 0x06;//跳转相册页面
    /**
     * The request codes form one run from 6 to 11; the first four are written in hex and the last
     * two in decimal, and no two values are equal.
     */
    public static final int REQUEST_UPLOADED_VIEW = 0x07;//跳转已上传页面
    public static final int REQUEST_IMAGE_EDIT_VIEW = 0x08;//跳转图片编辑页面
    public static final int REQUEST_IMAGE_PREVIEW_VIEW = 0x09;//跳转图片预览界面
    public static final int REQUEST_CAMERA_VIEW = 10;//跳转摄像头界面
    public static final int REQUEST_ANIM_VIEW = 11;//跳转动画界面

    /***********************添加图片状态码****************************/
    public static final int FAILED = 0x00;//添加图片至列表失败
    /**
     * Together with FAILED these give the codes 0, 1 and 2.
     */
    public static final int ADD_CONTRACT_SUCCESS = 0x01;//添加图片至列表成功，列表无需从新加载
    public static final int ADD_CONTRACT_AND_SHOW_SUCCESS = 0x02;//添加图片至列表成功，列表需要重新加载


    //展示页面的返回键行为：关闭展示，或退出当前工具
    public enum BACK_MODE {CLOSE_SHOW, QUIT_TOOL}

    //奖牌图片，排名1..3依次对应
    public enum MedalDrawableRes {
        /**
         * Declared as gold, silver, bronze, so the ordinals 0, 1 and 2 follow that order; each
         * constant carries a drawable resource id that getRes returns.
         */
        GOLD(R.drawable.ic_image_collect_medal_gold),
        SILVER(R.drawable.ic_image_collect_medal_silver),
        BRONZE(R.drawable.ic_image_collect_medal_bronze);

        private final int res;

        MedalDrawableRes(int res) {
            this.res = res;
        }

        public int getRes() {
            return res;
        }
    }
}
