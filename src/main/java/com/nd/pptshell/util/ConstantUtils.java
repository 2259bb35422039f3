/*
 * Holds mutable public static fields shared across the process: link details of the PC connection,
 * screen sizes, play and tool states, update and power flags, and interactive class state. init
 * resets only the tool and status flags; fields it does not touch, such as the host, the ids and
 * the screen sizes, keep their values across connections. The host and organisation getters read
 * the current env config from LocaleAnalysis on every call, so they follow env changes without
 * caching anything.
 */
package com.nd.pptshell.util;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.WindowManager;

import com.nd.pptshell.App;
import com.nd.pptshell.bean.RandomRange;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state of the link to the PC (remote play), like ConstantForLocalPlay for local
 * play, plus the host lookups that read the current env config (LocaleAnalysis).
 */
public class ConstantUtils {

    /** PC 端 socket 端口（局域网） */
    public static int PRIVATE_PORT = 30001;
    /** 二维码/历史连接中的 PC 私有 IP 列表 */
    public static String[] PRIVATE_IP = null;
    /** 当前连接使用的 IP */
    public static String CONNECT_HOST = null;
    public static int PC_ID = 0;
    public static String PC_ID_V2 = null;
    public static String PC_EXT = null;
    public static String BLUETOOTH_MAC = null;
    public static String REMOTE_HOST_NAME = null;
    public static String REMOTE_HOST_NAME_REMARK = null;
    /** 外网（新协议）网关 */
    public static String GATE_NEW_SERVER_ADDRESS = null;
    public static int GATE_PORT_V2 = 0;
    /** 本机在 PC 端的用户 id */
    public static int DEVICE_ID = 0;
    public static boolean IS_HOST = false;

    public static boolean isQuickConn = false;
    public static boolean isTryAgainConn = false;
    public static long operateBeginTime = 0;
    public static long uplaoadBeginTime = 0;
    public static int uplaodProgress = 0;
    /**
     * Starts true and is not changed by init.
     */
    public static boolean firstLaunch = true;
    public static boolean firstEntryImageContrast = false;

    /**
     * Both network flags start false and are not changed by init.
     */
    public static boolean IS_NETWORK_AVAILABLE = false;
    public static boolean IS_WIFI_AVAILABLE = false;

    public static String SDP_APP_ID = null;
    public static String CLASS_FLOW_SDP_APP_ID = null;
    public static String WEBIM_SDP_APP_ID = null;
    public static String AI_APP_ID = null;
    public static String USER_TASK_APP_ID = null;

    /**
     * Defaults to zh until something assigns it.
     */
    public static String DEVICE_SYSTEM_LANGUAGE = "zh";

    /**
     * Sizes start at 0; init does not reset them, and getScreenSizeInTime does not write them.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static int SCREEN_REAL_WIDTH = 0;
    public static int SCREEN_REAL_HEIGHT = 0;
    public static boolean isLand = false;

    /** ppt与PC端的通信是否已经初始化完成 */
    public static boolean COMMAND_HAS_INIT = false;
    public static boolean IS_BLACKBOARD_FROM_MINE = false;

    public static int LOCAL_PPT_WIDTH = 0;
    public static int LOCAL_PPT_HEIGHT = 0;
    public static int LOCAL_PPT_WIDTH_LAND = 0;
    public static int LOCAL_PPT_HEIGHT_LAND = 0;
    /** 远程屏幕、ppt 大小，PC 同步前为 0 */
    public static int REMOTE_SCREEN_WIDTH = 0;
    public static int REMOTE_SCREEN_HEIGHT = 0;
    public static int REMOTE_PPT_WIDTH = 0;
    public static int REMOTE_PPT_HEIGHT = 0;

    /**
     * Each of the following tool flags that init names is set back to false there.
     */
    public static boolean PPT_PLAY_STATUS = false;//ppt当前状态
    public static boolean MENU_OPEN_STATUS = false;//ppt侧滑菜单当前状态
    public static boolean BLACK_SCERRN_STATUS = false;//屏幕画面停留模式开启状态
    public static boolean LASER_POINTER_STATUS = false;//激光笔同步状态
    public static boolean BRUSH_STATUS = false;//画笔同步状态
    public static boolean BRUSH_LOCK_STATUS = false;//画笔锁同步状态
    public static boolean GESTURE_STATUS = false;//开关手势同步状态
    public static boolean BLACKBOARD_STATUS = false;//空白页选中状态
    public static boolean MAGNIFYING_GLASS_STATUS = false;//放大镜状态
    public static boolean SPOTLIGHT_STATUS = false;//聚光灯状态
    public static boolean SOUND_RECORD_STATUS = false;//录音状态
    public static boolean isPutScreenModel = false;//录屏是否在后台
    public static boolean isSupportMultiPointDraw = false;
    public static boolean IS_WIRELESSMOUSE_ON = false;
    public static boolean DISPLAY_OPTIONS_ENABLE = false;

    /**
     * Update flags are not reset by init, so they persist from one connection to the next.
     */
    public static boolean HAS_UPDATE = false;
    public static boolean CHECK_UPDATE_FROM_SETTING = false;
    public static boolean UPDATE_IS_DOWNLOADING = false;//是否正在下载升级版本
    public static boolean UPDATE_FOCUS_IS_DOWNLOADING = false;//是否正在更新版本-强制更新
    public static boolean UPDATE_FOCUS_IS_NOTIFY = false;

    public static boolean SAVE_MODE_ENABLE = false;
    public static boolean hasTipIntoSavePowerMode = false;   //是否提示过用户进入省电模式
    public static boolean hasScreenProjection = false;      //是否投影到非触屏设备
    public static boolean isSetupScreenProjection = false;      //是否暂停投屏
    public static boolean HD_MODE_UNWIFI_TIP_FOR_APPCATION = true;
    public static boolean IS_PLAY_PPT_AFTER_TRANSFER_PPT_TO_PC = false;
    /** 1：拍照 2：相册 */
    public static int QUICK_TRANSFER_CHOOSE_TYPE = 0;

    /**
     * These two start true, unlike most flags here, and init leaves them as they are.
     */
    public static boolean isLaserSetting = true;
    public static boolean IS_COLLECTION_LASER_USE = true;

    /**AI助手状态*/
    public static boolean AI_ASSISTANT_STATUS = false;
    public static boolean AI_ASSISTANT_ANALYSISING = false;//正在分析页面
    public static boolean AI_ASSISTANT_TIP = false;//显示一次AI助手提示
    public static boolean AI_ASSISTANT_IS_MIN = false;//AI助手是否最小化
    public static boolean AI_ASSISTANT_PULL = false;
    public static boolean isInMainActivity = false;
    public static long recordBeginTime = 0;
    public static long recordEndTime = 0;

    /** 互动课堂顶部对话框按钮状态 */
    public static int INTERACTCLASS_SEND_TASK_BTN_STATE = 1;
    /**
     * Both button states start at 1 and init sets them back to 1.
     */
    public static int INTERACTCLASS_PUSH_SCREEN_BTN_STATE = 1;
    /**
     * These start as empty strings, not null, and init does not clear them.
     */
    public static String INTERACTCLASS_ANSWER_TYPE = "";
    public static int INTERACTCLASS_ANSWER_PAGE_NUM = 0;
    public static String SUMMARY = "";
    public static String MD5 = "";
    public static boolean RANDOMDRAWING_ACTIVTITY_ALIVE = false;
    public static boolean RANDOM_BEGIN_LOADING = false;
    /**
     * Stays null until assigned; init does not clear it.
     */
    public static RandomRange randomRange = null;
    /**
     * The student list and icon map are created once and shared; init does not clear them.
     */
    public static List<String> students = new ArrayList<>();
    public static Map<String, String> studentIconHashMap = new HashMap<>();

    /**
     * Reset to false by init along with the other tool flags.
     */
    public static boolean SPRO_MAGNIFYING_GLASS_STATUS = false;
    public static boolean SPRO_LASER_STATUS = false;
    public static boolean SPRO_ERASER_STATUS = false;

    /**
     * 连接成功时重置上一次连接留下的工具状态
     */
    public static void init() {
        // Only tool and status flags are reset; CONNECT_HOST, PC_ID, DEVICE_ID, the screen sizes
        // and the update flags keep their values.
        PPT_PLAY_STATUS = false;
        MENU_OPEN_STATUS = false;
        BLACK_SCERRN_STATUS = false;
        LASER_POINTER_STATUS = false;
        BRUSH_STATUS = false;
        BRUSH_LOCK_STATUS = false;
        GESTURE_STATUS = false;
        BLACKBOARD_STATUS = false;
        MAGNIFYING_GLASS_STATUS = false;
        SPOTLIGHT_STATUS = false;
        SOUND_RECORD_STATUS = false;
        COMMAND_HAS_INIT = false;
        IS_BLACKBOARD_FROM_MINE = false;
        AI_ASSISTANT_STATUS = false;
        AI_ASSISTANT_ANALYSISING = false;
        AI_ASSISTANT_IS_MIN = false;
        SPRO_MAGNIFYING_GLASS_STATUS = false;
        SPRO_LASER_STATUS = false;
        SPRO_ERASER_STATUS = false;
        // The button states go back to 1, their starting value, not to 0.
        INTERACTCLASS_SEND_TASK_BTN_STATE = 1;
        INTERACTCLASS_PUSH_SCREEN_BTN_STATE = 1;
    }

    /**
     * 初始化 sd 卡上的存储目录
     */
    public static void initSd() {
        // Uses the application context from App, so no caller context is needed.
        FilePathUtils.init(App.context());
    }

    /** 屏幕当前方向下的大小 */
    public static Point getScreenSizeInTime(Context context) {
        // Display.getSize reports the size in the current rotation, so width and height swap after
        // the device turns; nothing here stores the result.
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    /** 只让持有本应用签名权限的广播方发送给动态注册的接收者 */
    public static String getBroadcastPermission(Context context) {
        // Built from the package name, e.g. package com.example.app gives
        // com.example.app.permission.RECEIVER.
        return context.getPackageName() + ".permission.RECEIVER";
    }

    /**
     * Every getter below calls this, so each one reads whatever state LocaleAnalysis holds at that
     * moment.
     */
    private static EnvConfigDetail env() {
        return LocaleAnalysis.getInstance().getCurrentState();
    }

    public static String getOrgName() {
        return env().OrgName;
    }

    public static boolean isVirtualOrg() {
        // Any non-empty VIRTUAL_ORG makes the org virtual; null or empty does not.
        return !TextUtils.isEmpty(env().VIRTUAL_ORG);
    }

    /** 虚拟组织登录不带组织名 */
    public static String getFinalOrgName() {
        // Gives an empty string, never null, for a virtual org.
        return isVirtualOrg() ? "" : getOrgName();
    }

    public static String getServerRoomHost() {
        return env().SERVER_ROOM_HOST;
    }

    public static String getLocaleServiceHost() {
        return env().LocaleServiceURL;
    }

    /** 101PPT 的 CS session 服务地址 */
    public static String getPptServiceUrl() {
        return env().UCLogin_CSSession;
    }

    public static String getCsResourceUrlByDentryId(String dentryId) {
        // The query is appended as is, so UCLogin_AvatarServer must end with a slash, e.g. base B
        // ending in / and id abc give B followed by download?dentryId=abc; the id is not
        // URL-encoded.
        return env().UCLogin_AvatarServer + "download?dentryId=" + dentryId;
    }

    /** UC MAC 签名用的 host */
    public static String getRegMacHost() {
        // Reduces UCLogin_BaseURL to host or host:port.
        return getHostForUcAuthorization(env().UCLogin_BaseURL);
    }

    /** url 的 host[:port]，用于 MAC 签名 */
    public static String getHostForUcAuthorization(String url) {
        // A null or empty URL gives an empty string.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URL u = new URL(url);
            // getPort is -1 when the URL names no port, so a URL with host h and port 8080 gives
            // h:8080, and one without a port gives h.
            return u.getPort() == -1 ? u.getHost() : u.getHost() + ":" + u.getPort();
        } catch (Exception e) {
            // A malformed URL, e.g. one without a scheme, is returned unchanged instead of
            // throwing.
            return url;
        }
    }
}
