/*
 * Holds process-wide mutable state for local and remote PPT playback as public static fields.
 * These cover connection readiness, slide sizes, play-screen orientation, and on/off flags for
 * tools such as brush, laser, magnifier, spotlight and recording. They also hold update-download
 * flags, AI assistant flags and a few activity request codes. Callers read and write the fields
 * directly; only the orientation has accessor methods.
 */
package com.nd.pptshell.util;

import android.content.res.Configuration;

import com.nd.pptshell.common.bean.Size;

/**
 * Every member is static, so all callers share a single copy per process, and nothing in this
 * class resets a value after class load.
 */
public class ConstantForLocalPlay {

    /* ppt本地播放端与PC端的通信是否已经初始化完成
     * true：已经初始化完成
     * false：暂未初始化完成
     **/
    public static boolean COMMAND_HAS_INIT = false;
    /**标记本地播放是在我的端还是其他端进行的白板操作*/
    public static boolean IS_BLACKBOARD_FROM_MINE = false;

    //本地播放 初始化大小
    public static int LOCAL_PPT_WIDTH = 0;
    /**
     * Both stay 0 until another class stores the local play size, so anything that scales by them
     * should treat 0 as not yet known.
     */
    public static int LOCAL_PPT_HEIGHT = 0;

    /** 远程 ppt 初始大小 */
    public static int DEFAULT_REMOTE_PPT_WIDTH = 1920;
    public static int DEFAULT_REMOTE_PPT_HEIGHT = 1080;

    /** 远程 ppt 当前大小*/
    public static int REMOTE_PPT_WIDTH = DEFAULT_REMOTE_PPT_WIDTH;
    /**
     * REMOTE_PPT_WIDTH and this field copy the defaults once, at class load. After that, writes to
     * the DEFAULT fields or to these do not affect each other, so restoring 1920x1080 means
     * copying the defaults back.
     */
    public static int REMOTE_PPT_HEIGHT = DEFAULT_REMOTE_PPT_HEIGHT;

    /**
     * Starts as portrait, so isPlayActivityPort returns true before any setPlayActivityOrientation
     * call.
     */
    private static int sPlayActivityOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * True only for ORIENTATION_PORTRAIT, so landscape and ORIENTATION_UNDEFINED both read as not
     * portrait.
     */
    public static boolean isPlayActivityPort() {
        return sPlayActivityOrientation == Configuration.ORIENTATION_PORTRAIT;
    }
    /**
     * Stores the value as given, with no check that it is one of the Configuration orientation
     * constants.
     */
    public static void setPlayActivityOrientation(int orientation) {
        sPlayActivityOrientation = orientation;
    }

    public static boolean PPT_PLAY_STATUS = false;//ppt当前状态
    public static boolean MENU_OPEN_STATUS = false;//ppt侧滑菜单当前状态
    public static boolean BLACK_SCERRN_STATUS = false;//屏幕画面停留模式开启状态
    public static boolean CALCULATOR_STATUS = false;//计算器模式开启状态

    public static boolean LASER_POINTER_STATUS = false;//激光笔同步状态
    public static boolean BRUSH_STATUS = false;//画笔同步状态
    public static boolean BRUSH_LOCK_STATUS = false;//画笔锁同步状态
    public static boolean GESTURE_STATUS = false;//开关手势同步状态
    public static boolean PPT_MAGNIFY_STATUS = false;//放大镜同步状态

    public static boolean ERASER_STATUS = false;//橡皮擦状态
    public static boolean BLACKBOARD_STATUS = false;//空白页选中状态
    public static boolean IS_SYNC_PPT_INFO = false; // 手机端是否正在临时同步ppt信息，同步信息过程中不要更新信息
    public static boolean IS_SYNC_PPT_THUMB = false; // 手机是否正在传输ppt缩略图
    public static boolean MAGNIFYING_GLASS_STATUS = false;//放大镜状态
    public static boolean SPOTLIGHT_STATUS = false;//聚光灯状态
    public static boolean SOUND_RECORD_STATUS = false;//录音状态
    public static boolean SERVICE_RECORD_STATUS = false;//server中录屏状态
    public static boolean REMARK_STATUS = false;//料讲状态

    public static boolean RECORD_ISRECORD = false;//此次开始录屏还是继续上一次录屏
    public static boolean isPutScreenModel = false;//录屏是否在后台

    /**
     * Holds the empty string until a pause time is stored.
     */
    public static String RECORD_CUR_PAUSETIEM = "";//录屏暂停的当前时间
    public static boolean UPDATE_IS_DOWNLOADING = false;//是否正在下载升级版本
    public static boolean UPDATE_FOCUS_IS_DOWNLOADING = false;//是否正在更新版本-强制更新
    /**正在更新时是否提示 true  -不 false  -提示*/
    public static boolean UPDATE_FOCUS_IS_NOTIFY = false;
    /**正在安装或安装的版本唯一标识 版本升级唯一标识 version_id 白名单标识 gray_task_id*/
    public static String UPDATE_INSTALLING_VERSION_ID = "installing_version_id";
    public static String UPDATE_INSTALLING_GRAY_TASK_ID = "installing_gray_task_id";

    public static boolean PREVIEW_STATUS = false;//预览状态

    public static boolean ENLARGE_GESTURE_STATUS = false;//放大时多指手势

    public static boolean IS_NEW_TRANSFER_PPT = false;//新版ppt传输

    public static boolean hasTipIntoSavePowerMode = false;   //是否提示过用户进入省电模式
    public static boolean hasScreenProjection = false;      //是否投影到非触屏设备
    public static boolean isSetupScreenProjection = false;      //是否暂停投屏


    /**
     * 0x1008 is 4104. onActivityResult tells results apart only by request code, so this code and
     * 228 and 229 below must stay distinct.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 0x1008;    //投影Meaida请求Code

    public static boolean is_cancle = false;    //用于手机端本地播放从白板界面取消返回播放界面

    /**
     * Starts true, unlike most flags here.
     */
    public static boolean isLaserSetting = true;

    /**AI助手状态*/
    public static boolean AI_ASSISTANT_STATUS = false;
    /**
     * Together with 0x1008 above, these request codes fit in 16 bits and differ from one another.
     */
    public static final int REQUEST_CODE_IMAGE_CONTRACT_BROWSE = 228;  // 分析图像(查看)返回请求
    public static final int REQUEST_CODE_AI_ASSISTANT = 229;//启动AI助手
    public static boolean AI_ASSISTANT_ANALYSISING = false;//正在分析页面
    public static boolean AI_ASSISTANT_TIP = false;//显示一次AI助手提示
    /**
     * True means minimized and false means shown, following the field's own note.
     */
    public static boolean AI_ASSISTANT_IS_MIN = false;//AI助手是否最小化 true：是 false:不是

    public static boolean AI_ASSISTANT_PULL = false;

    /**
     * 互动课堂顶部对话框按钮状态
     */
    public static int INTERACTCLASS_SEND_TASK_BTN_STATE = 1;//发送任务
    /**
     * 互动课堂顶部对话框按钮状态
     */
    public static int INTERACTCLASS_PUSH_SCREEN_BTN_STATE = 1;//推屏
    /**
     * 互动课堂顶部对话框按钮状态
     */
    public static int INTERACTCLASS_QUICK_ANSWER_BTN_STATE = 1;//快速提问

    /**收集激光笔使用状态*/
    public static boolean IS_COLLECTION_LASER_USE = true;

    /**聚光灯View大小*/
    public static Size sSpotlightViewSize = null;

    /**放大镜状态*/
    public static boolean SPRO_MAGNIFYING_GLASS_STATUS = false;
    /**画笔状态*/
    public static boolean SPRO_BRUSH_STATUS = false;
    /**激光笔状态*/
    public static boolean SPRO_LASER_STATUS = false;
    /**橡皮擦状态*/
    public static boolean SPRO_ERASER_STATUS = false;

}
