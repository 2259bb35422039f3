package com.nd.pptshell.util;

import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;

import java.util.TimeZone;

/**
 * Localisation facts for the screens: the device's time zone area and what the current env config
 * allows (sharing, contact number).
 */
public class L10NUtil {

    private static final L10NUtil INSTANCE = new L10NUtil();

    public static L10NUtil getInstance() {
        return INSTANCE;
    }

    /** The time zone id, e.g. "Asia/Bangkok". */
    public String getAreaId() {
        return TimeZone.getDefault().getID();
    }

    /** Sharing is offered when the env config supports it and lists a share channel. */
    public boolean isShowShare() {
        EnvConfigDetail env = LocaleAnalysis.getInstance().getCurrentState();
        return env.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_SHARE)
                && env.Support_Share != null && !env.Support_Share.isEmpty();
    }

    public String getContactNum() {
        return LocaleAnalysis.getInstance().getCurrentState().Contact_Number;
    }
}
