package com.nd.pptshell.tools.picturecontrast.common;

import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageTransferPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the picture tools' shared mutable state in public static fields: chosen image paths with
 * their origin flags and timestamps, a map between compressed and original paths, the album list,
 * a presenter reference and the tool toggles. Because the fields are static, every screen in the
 * process reads and writes the same instances, and nothing here clears them.
 */
public class Variable {


    //根据参数来判断来自哪个页面的跳转以区分执行不同的业务
    public enum FUNC_PAGE {
        BROWER_PIC(1),      //发送图片页面
        VIEW_PIC(2),    //查看图片页面
        PREVIEW_PIC(3),     //预览图片页面
        PHOTOGRAPH(4);  //拍照页面


        /**
         * Carries explicit numbers 1 to 4, which differ from the ordinals 0 to 3; getValue returns
         * the explicit number.
         */
        int value;

        FUNC_PAGE(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    //发送图片时用到的图片路径列表
    public static List<String> choosedImageList = new ArrayList<>();
    //发送图片时保存的其来源，用于在相应的页面刷新列表
    public static List<Constant.ImageListFlag> choosedImageFlagList = new ArrayList<>();
    //保存当前时间轴
    public static List<Long> choosedImageDatetimeList = new ArrayList<>();
    //保存当前压缩过的图片
    public static Map<String,String> compressAndOriginPathMap = new HashMap<>();
    //相册列表
    public static List<Picturebean> albumList = new ArrayList<>();
    public static boolean isCompressImage = false;

    //请求PC端是否要验证选择图片
    public static boolean isCheckPicbeforeUpload = false;

    public static ImageTransferPresenter imageTransferPresenter;

    public static FUNC_PAGE uploadFuncPage;

    //每个图片视图的缩放/旋转/位移, 键为 viewId + 名称
    public static Map<String, Float> imageMatrixMap = new HashMap<>();


    //图片工具的开关状态
    public static boolean brushStatus = false;
    public static boolean laserStatus = false;
    public static boolean spotLightStatus = false;
    public static boolean rankingStatus = false;

}
