/*
 * Holds the mobile client's version details with plain getters and setters: version name, build
 * type, launch type, device name, uid, tool feature bitmap, product type, session id and result.
 * LOCAL is a shared anonymous subclass describing this device. Its overridden getters compute
 * values from the system, the app and its service instead of reading fields. TOOL_VERSION is this
 * device's feature bitmap, and TOOL_VERSION_POSITION gives each feature's bit index, counted from
 * the rightmost bit as 0.
 */
package com.nd.pptshell.bean;

import android.os.Build;

import com.nd.pptshell.App;
import com.nd.pptshell.event.StartLinkEvent;
import com.nd.pptshell.socket.UCDefaultUtils;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 版本号，版本类型等的实体类
 */
public class VersionInfo {
    private String versionName; //移动端的版本号
    private int versionType; //移动端的版本类型，以 1,2,3表示，1：release,2：develop,3：other
    private int pptShellType;  //移动端启动的类型
    private String deviceName; //移动设备名称
    private String uid;  //移动用户id

    //TOOL_VERSION的位定义采用，从0开始右边起表示第0位
    private int toolVersion; //工具的特性支持位图

    /**
     * Starts at 1 unless setProductType changes it. LOCAL does not override its getter, so it
     * reports this field too.
     */
    private int productType=1;

    private String sessionId;

    private int result;

    public static final int BUILD_TYPE_RELEASE = 1; //移动端的版本类型
    public static final int BUILD_TYPE_DEVELOP = 2;
    public static final int BUILD_TYPE_OTHER = 3;

    /**
     * Parsed as base 2, so the rightmost digit is bit 0. A feature is present when (TOOL_VERSION
     * >> pos) & 1 equals 1, with pos taken from TOOL_VERSION_POSITION.
     */
    public static final int TOOL_VERSION = Integer.parseInt("11111111101111111101101", 2); //根据移动端具备的特性初始化
    /**
     * Getters overridden here ignore the inherited fields, so calling setDeviceName on LOCAL
     * leaves getDeviceName returning Build.MODEL. productType, sessionId and result still use the
     * base fields.
     */
    public static final VersionInfo LOCAL= new VersionInfo(){
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String getDeviceName() {
            return Build.MODEL;
        }

        @Override
        public String getVersionName() {
            // Read from the app context on every call rather than cached.
            return CommonUtils.getCurrentVersionName(App.context());
        }

        @Override
        public int getVersionType() {
            // The switch is on a fixed literal, so it always takes the first case and returns
            // BUILD_TYPE_RELEASE.
            switch ("release"){
                case "release":return BUILD_TYPE_RELEASE;
                case "dev":
                case "debug":return BUILD_TYPE_DEVELOP;
                default:return BUILD_TYPE_OTHER;
            }
        }

        @Override
        public int getPptShellType() {
            return 3;
        }

        @Override
        public String getUid() {
            // The id is looked up on each call through UCDefaultUtils with the PC_ID_V2 key.
            return UCDefaultUtils.getControllerId(ConstantUtils.PC_ID_V2);
        }

        @Override
        public int getToolVersion() {
            return TOOL_VERSION;
        }

        // Fallbacks for when the app service cannot supply the current link type.
        private int connectType;
        private boolean isReConnect;

        // With App and its service present, the answer comes from the current link type alone:
        // true only for RE_CONNECT, with null counting as false, and setReConnect has no effect.
        // Otherwise the stored flag is returned.
        public boolean isReConnect() {
            //优先使用服务当前的连接方式
            if (App.getApp() != null && App.getApp().getAppService() != null){
                StartLinkEvent.LinkType linkType = App.getApp().getAppService().getCurrentLinkType();
                return linkType == StartLinkEvent.LinkType.RE_CONNECT;
            }
            return isReConnect;
        }

        public void setReConnect(boolean isReConnect) {
            this.isReConnect = isReConnect;
        }

        // Returns the service's current link type value when App, its service and the link type
        // are all non-null. Otherwise it returns the stored connectType, which is 0 until set.
        public int getConnectType() {
            //优先使用服务当前的连接方式
            if (App.getApp() != null && App.getApp().getAppService() != null){
                StartLinkEvent.LinkType linkType = App.getApp().getAppService().getCurrentLinkType();
                if (linkType != null){
                    return linkType.getValue();
                }
            }
            return connectType;
        }

        public void setConnectType(int connectType) {
            this.connectType = connectType;
        }
    };

    public VersionInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Bit index of each feature in a tool version bitmap; the listed positions run from 2 to 25.
     */
    public enum TOOL_VERSION_POSITION {
        IMAGE_TRANSFER(2),
        LOCAL_PPT(3),
        DISCONNECTED_PC(4),
        IMAGE_CONTRAST(6),
        FILE_TRANSFER(7),
        VIDEO_ROTATE(8),
        ECIFILE_TRANFER(9),
        OCR_INSERT_TEXT(10),
        REPORT_VIDEO_TRANSFER_PROGRESS(11),
        TOOL_12(12),
        SCREEN_PROJECTION(13),
        MEDIA_CONTROL(14),
        MAGIC_BRUSH_SUPPORT(15),
        AI_ASSISTANT_MIN(16),
        AI_ASSISTANT_STATUS(17),
        IMAGE_TRANSFER_FOR_UPLOAD_ANIM(18),
        AI_ASSISTANT_NOT_COVER(19),
        AI_ASSISTANT_PHASE2(20),
        SCREEN_LIVE_V2(21),
        STRONG_CONNECT(22),     //强连接模式
        TRANSFER_PPT_TO_PLAY(23),//手机传片到PC端直接播放
        MAGIC_BRUSHV2_SUPPORT(24),//神笔V2
        IMAGE_TRANSFER_NINE_PIC(25);//九宫格传图

        int binaryPos;

        TOOL_VERSION_POSITION(int pos) {
            binaryPos = pos;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Turn it into a mask with 1 << getBinaryPos(): FILE_TRANSFER at 7 gives 128, so (bitmap &
         * 128) != 0 means that feature is set.
         */
        public int getBinaryPos() {
            return binaryPos;
        }
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public int getPptShellType() {
        return pptShellType;
    }

    public void setPptShellType(int pptShellType) {
        this.pptShellType = pptShellType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Holds only the setter's value for plain instances; LOCAL returns TOOL_VERSION instead.
     */
    public int getToolVersion() {
        return toolVersion;
    }

    public void setToolVersion(int toolVersion) {
        this.toolVersion = toolVersion;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
