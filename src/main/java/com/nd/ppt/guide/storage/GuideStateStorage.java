/*
 * Stores one int state per guide screen in a private SharedPreferences file, using the constants
 * NONE (0), DONE (1) and CANCEL (2). Every persisted save/load pair passes its own key to
 * saveGuideState and loadGuideState, so the pairs differ only in that key. A key that was never
 * written reads back as 0, which equals NONE. The login tip pair is the exception: its state lives
 * in a static field for the life of the process and is never written to the file.
 */
package com.nd.ppt.guide.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.sdp.imapp.fix.Hack;

public class GuideStateStorage {

    /**
     * Save methods do not check the value, so any int, not just these three, is stored and read
     * back as given.
     */
    public static final int DONE = 1;
    public static final int NONE = 0;
    public static final int CANCEL = 2;

    /**
     * Every persisted key lives in this one file. Renaming the file, or any key below, leaves the
     * old values behind, and the affected guides then read back as NONE.
     */
    private static String SP_GUIDE_STATE_DB = "sp_guide_state_db";
    private static String SP_KEY_GUIDE_MAIN_PAGE = "sp_key_guide_main_page";
    private static String SP_KEY_GUIDE_TOOLS_BOX = "sp_key_guide_tools_box";
    private static String SP_KEY_GUIDE_SLIDE_PAGE = "sp_key_guide_slide_page";
    private static String SP_KEY_GUIDE_SCAN_QR_CODE = "sp_key_guide_scan_qr_code";
    private static String SP_KEY_GUIDE_START_PLAY_PPT = "sp_key_guide_start_play_ppt";
    private static String SP_KEY_GUIDE_HIDE_TOOLS_BAR = "sp_key_guide_hide_tools_bar";
    private static String SP_KEY_GUIDE_MAGNIFIER_OPERATE = "sp_key_guide_magnifier_operate";
    private static String SP_KEY_GUIDE_FIRST_LINK = "sp_key_guide_first_link";
    private static String SP_KEY_GUIDE_LOGIN_TIP = "sp_key_guide_login_tip";

    private static String SP_KEY_GUIDE_WIRELESS_MOUSE = "sp_key_guide_wireless_mouse";
    private static String SP_KEY_GUIDE_COURSEWARE = "sp_key_guide_courseware";
    private static String SP_KEY_GUIDE_COURSEWARE_OPERATE = "sp_key_guide_courseware_operate";

    public GuideStateStorage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * MODE_PRIVATE limits the file to this app. The framework caches one SharedPreferences
     * instance per file name, so each call returns the same object.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_GUIDE_STATE_DB, Context.MODE_PRIVATE);
    }

    private static void saveGuideState(Context context, String key, int state) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(key, state);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // load right after a save sees the new value even before the write finishes.
        editor.apply();
    }

    private static int loadGuideState(Context context, String key) {
        // Returns 0, the value of NONE, for a key that has never been saved.
        return getSharedPreferences(context).getInt(key, 0);
    }

    /**
     * 保存/读取首页状态
     */
    public static void saveMainPageState(Context context, int state) {
        saveGuideState(context, SP_KEY_GUIDE_MAIN_PAGE, state);
    }

    public static int loadMainPageState(Context context) {
        return loadGuideState(context, SP_KEY_GUIDE_MAIN_PAGE);
    }

    /**
     * 保存/读取工具箱引导状态
     */
    public static void saveToolsBoxState(Context context, int state) {
        saveGuideState(context, SP_KEY_GUIDE_TOOLS_BOX, state);
    }

    public static int loadToolsBoxState(Context context) {
        return loadGuideState(context, SP_KEY_GUIDE_TOOLS_BOX);
    }

    /**
     * 保存/读取翻页操作引导状态
     */
    public static void saveSlidePageState(Context context, int state) {
        saveGuideState(context, SP_KEY_GUIDE_SLIDE_PAGE, state);
    }

    public static int loadSlidePageState(Context context) {
        return loadGuideState(context, SP_KEY_GUIDE_SLIDE_PAGE);
    }

    /**
     * 保存/读取二维码指导
     */
    public static void saveScanQRCodeState(Context context, int state) {
        saveGuideState(context, SP_KEY_GUIDE_SCAN_QR_CODE, state);
    }

    public static int loadScanQRCodeState(Context context) {
        return loadGuideState(context, SP_KEY_GUIDE_SCAN_QR_CODE);
    }

    /**
     * 保存/读取如何放映PPT引导状态
     */
    public static void savePlayPptState(Context context, int state) {
        saveGuideState(context, SP_KEY_GUIDE_START_PLAY_PPT, state);
    }

    public static int loadPlayPptState(Context context) {
        return loadGuideState(context, SP_KEY_GUIDE_START_PLAY_PPT);
    }

    /**
     * 保存/读取工具条隐藏引导状态
     */
    public static void saveHideToolsBarState(Context context, int state) {
        saveGuideState(context, SP_KEY_GUIDE_HIDE_TOOLS_BAR, state);
    }

    public static int loadHideToolsBarState(Context context) {
        return loadGuideState(context, SP_KEY_GUIDE_HIDE_TOOLS_BAR);
    }

    /**
     * 保存/读取放大镜操作引导状态
     */
    public static void saveMagnifierOperateState(Context context, int state) {
        saveGuideState(context, SP_KEY_GUIDE_MAGNIFIER_OPERATE, state);
    }

    public static int loadMagnifierOperateState(Context context) {
        return loadGuideState(context, SP_KEY_GUIDE_MAGNIFIER_OPERATE);
    }

    /**
     * 保存/读取首次连接引导状态
     */
    public static void saveFirstLinkState(Context context, int state) {
        saveGuideState(context, SP_KEY_GUIDE_FIRST_LINK, state);
    }

    public static int loadFirstLinkState(Context context) {
        return loadGuideState(context, SP_KEY_GUIDE_FIRST_LINK);
    }

    /**
     * 登录的引导状态不需要存储，只用于当次判断
     */
    private static int guide_login_tip_value = NONE;

    /**
     * Not persisted: the value starts as NONE in each new process and is shared by every caller,
     * and the context argument is not used.
     */
    public static void saveLoginTipState(Context context, int state) {
        guide_login_tip_value = state;
    }

    public static int loadLoginTipState(Context context) {
        return guide_login_tip_value;
    }

    /**
     * 保存/读取无线鼠标引导
     */
    public static int loadWirelessMouseState(Context context) {
        // The wireless mouse pair and both courseware pairs list load before save, but they work
        // like the pairs above, each with its own key.
        return loadGuideState(context, SP_KEY_GUIDE_WIRELESS_MOUSE);
    }

    public static void saveWirelessMouseState(Context context, int state) {
        saveGuideState(context, SP_KEY_GUIDE_WIRELESS_MOUSE, state);
    }

    /**
     * 保存/读取课件引导
     */
    public static int loadCoursewareState(Context context) {
        return loadGuideState(context, SP_KEY_GUIDE_COURSEWARE);
    }

    public static void saveCoursewareState(Context context, int state) {
        saveGuideState(context, SP_KEY_GUIDE_COURSEWARE, state);
    }

    /**
     * 保存/读取课件操作引导
     */
    public static int loadCoursewareOperateState(Context context) {
        return loadGuideState(context, SP_KEY_GUIDE_COURSEWARE_OPERATE);
    }

    public static void saveCoursewareOperateState(Context context, int state) {
        saveGuideState(context, SP_KEY_GUIDE_COURSEWARE_OPERATE, state);
    }

}
