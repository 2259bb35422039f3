/*
 * Reports settings-page usage events to CollectionManager through static methods, each filling an
 * insertion-ordered map and passing it with an EnumEvent constant. Mode codes and language codes
 * are turned into display labels by hdModeToStr and languageStr before being recorded. Durations
 * given in milliseconds are sent as whole seconds. A static flag and start time tie the about-page
 * share events together: eventAboutShare must run first for eventShareClick and eventShareCancel
 * to report anything, and eventShareCancel or eventShareExit ends that state.
 */
package com.nd.pptshell.tools.collection;

import android.os.SystemClock;

import com.nd.pptshell.App;
import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.collection.util.NetworkUtil;
import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.sdp.imapp.fix.Hack;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设置界面统计
 */

public class SettingAnalysisHelper {
    /**
     * True from eventAboutShare until the next eventShareCancel or eventShareExit, and it gates
     * the share click and cancel events. Being static, it is shared by every caller in the
     * process.
     */
    private static boolean sIsEnterShare;
    /**
     * Set from SystemClock.elapsedRealtime in eventAboutShare, a monotonic clock that wall-clock
     * changes do not affect; it is only read while sIsEnterShare is true.
     */
    private static long sEnterShareTime;

    public SettingAnalysisHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * LinkedHashMap keeps keys in insertion order, so parameters reach CollectionManager in the
     * order each method puts them.
     */
    static Map<String, Object> newMap() {
        return new LinkedHashMap<>();
    }

    /**
     * 进入设置页
     */
    public static void eventEnterSetting() {
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_ENTRY);
    }

    /**
     * 高清设置页返回
     */
    public static void eventHdSettingBack(int beforeMode, int endMode) {
        Map<String, Object> map = newMap();
        // Both the old and new mode ints go through hdModeToStr, so values other than 0 and 1 are
        // reported as the default label.
        map.put("before_modify", hdModeToStr(beforeMode));
        map.put("after_modify", hdModeToStr(endMode));
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_HD_PPT_SETTING_BACK, map);
    }

    /**
     * 进入语言设置
     */
    public static void eventEnterLanguageSetting() {
        // Reads the current language code with the application context; a code not listed in
        // languageStr is reported as an empty label.
        String languageCode = SwitchLanguageUtil.getCurrentLanguage(App.context());
        Map<String, Object> map = newMap();
        map.put("select_language", languageStr(languageCode));
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_LANG_SETTING, map);
    }

    /**
     * @param duration      停留时长
     * @param beforeSetting 原语言设置
     * @param afterSetting  保存语言设置
     */
    public static void eventLanguageSave(long duration, String beforeSetting, String afterSetting) {
        Map<String, Object> map = newMap();
        map.put("before_save", languageStr(beforeSetting));
        map.put("after_save", languageStr(afterSetting));
        // The millisecond duration is truncated to whole seconds, e.g. 59,999 ms becomes 59.
        map.put("operate_duration", (int) (duration / 1000));
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_LANG_SETTING_SAVE, map);
    }

    public static void eventLanguageSaveBack(long duration) {
        Map<String, Object> map = newMap();
        map.put("operate_duration", (int) (duration / 1000));
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_LANG_SETTING_BACK, map);

    }

    /**
     * @param isHasUpdate 是否有更新 0:是 1:否
     */
    public static void eventUpdate(boolean isHasUpdate) {
        Map<String, Object> map = newMap();
        // The encoding is inverted: true becomes 0 and false becomes 1, as the javadoc states.
        map.put("is_has_update", isHasUpdate ? 0 : 1);
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_SOFTWARE_UPDATE, map);
    }

    public static void eventUpdateCancel(String newVersion) {
        Map<String, Object> map = newMap();
        // The current version is read at report time, while newVersion comes from the caller.
        map.put("current_version", CommonUtils.getCurrentVersionName(App.context()));
        map.put("new_version", newVersion);
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_SOFTWARE_UPDATE_EXIT, map);
    }

    public static void eventUpdateConfirm(String newVersion) {
        Map<String, Object> map = newMap();
        map.put("current_version", CommonUtils.getCurrentVersionName(App.context()));
        map.put("new_version", newVersion);
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_SOFTWARE_UPDATE_DOWNLOAD, map);
    }

    public static void eventAbout() {
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_ABOUT);
    }

    public static void eventAboutBack(long duration) {
        Map<String, Object> map = newMap();
        map.put("operate_duration", (int) (duration / 1000));
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_ABOUT_EXIT, map);
    }

    public static void eventAboutShare() {
        // Sets the flag and start time before reporting, so a later cancel can compute how long
        // the share state lasted.
        sIsEnterShare = true;
        sEnterShareTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_ABOUT_SHARE);
    }

    /**
     * 在关于弹分享弹窗时有效
     *
     * @param shareType 分享平台
     */
    public static void eventShareClick(final ThirdConstants.ShareType shareType) {
        // Reports nothing for a null shareType, or when eventAboutShare has not run since the last
        // cancel or exit. The flag stays set, so a cancel can still follow.
        if (shareType != null && sIsEnterShare) {
            Map<String, Object> map = newMap();
            map.put("share_channel", shareType.platform);
            CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_ABOUT_SHARE_SELECT_THIRD_CHANNEL, map);
        }
    }

    /**
     * 调用分享时有效
     */
    public static void eventShareCancel() {
        if (sIsEnterShare) {
            Map<String, Object> map = newMap();
            // Example: share opened at elapsed 120,000 ms and cancelled at 127,800 ms gives 7,800
            // / 1000 = 7 seconds.
            map.put("operate_duration", (int) ((SystemClock.elapsedRealtime() - sEnterShareTime) / 1000));
            CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_ABOUT_SHARE_CANCEL, map);
            // Clearing the flag means a second cancel without a new eventAboutShare reports
            // nothing.
            sIsEnterShare = false;
        }
    }

    /**
     * 关于分享时有效
     */
    public static void eventShareExit() {
        // Clears the share state without sending any event.
        sIsEnterShare = false;
    }

    /**
     * 点击拨打热线
     */
    public static void eventAboutTelephone() {
        boolean noSimCard = NetworkUtil.noSimCard(App.context());
        Map<String, Object> map = newMap();
        // is_has_sim is 1 when NetworkUtil.noSimCard returns true and 0 otherwise.
        map.put("is_has_sim", noSimCard?1:0);
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_ABOUT_CALLING_HOT_LINE, map);
    }

    public static void eventAboutTelephoneOp(String opera) {
        Map<String, Object> map = newMap();
        map.put("operate", opera);
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SETTING_ABOUT_CALLING_HOT_LINE_CONFIRM, map);
    }

    private static String hdModeToStr(int mode) {
        String str = "关闭";
        // Only modes 0 and 1 get their own labels; any other mode keeps the label assigned before
        // the switch.
        switch (mode) {
            case 0:
                str = "仅在Wi-Fi环境下";
                break;
            case 1:
                str = "使用移动流量和Wi-Fi";
                break;
        }
        return str;
    }

    private static String languageStr(String key) {
        String language = "";
        // A switch on a String throws NullPointerException for a null key; codes not listed return
        // the empty string.
        switch (key) {
            case "zh":
                language = "简体中文";
                break;
            case "tw":
                language = "繁体中文（台湾）";
                break;
            case "hk":
                language = "繁体中文（香港）";
                break;
            case "en":
                language = "英语";
                break;
            case "th":
                language = "泰文";
                break;
            case "bo":
                language = "藏文";
                break;
            case "tr":
                language = "土耳其";
                break;
            case "ru":
                language = "俄语";
                break;
            case "ms":
                language = "马来文";
                break;
            case "es":
                language = "西班牙语";
                break;
            case "fr":
                language = "法语";
                break;
            case "de":
                language = "德语";
                break;
            case "ja":
                language = "日语";
                break;
        }
        return language;
    }
}
