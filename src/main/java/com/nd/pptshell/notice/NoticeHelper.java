package com.nd.pptshell.notice;

import android.content.Context;

import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.Map;

/**
 * The notices (announcements) the app receives: how many are unread, kept across starts, and the
 * hosts the notice pages use.
 */
public class NoticeHelper {
    private static final String SP_NAME = "notice";
    private static final String KEY_UNREAD = "unread_msg_count";

    public static int getUnReadMsgCount(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_UNREAD, 0);
    }

    public static void setUnReadMsgCount(Context context, int count) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_UNREAD, Math.max(0, count)).apply();
    }

    /**
     * Hands the current environment's notice hosts to the app factory's environment, where the
     * notice pages read them.
     */
    public static void updateNoticeLightComponent() {
        Map<String, Object> environment = AppFactory.instance().getConfigMap();
        if (environment == null) {
            return;
        }
        EnvConfigDetail state = LocaleAnalysis.getInstance().getCurrentState();
        environment.put("NOTICE_HOST", state.NOTICE_HOST);
        environment.put("NOTICE_LIGHT_COMPONENT_HOST", state.NOTICE_LIGHT_COMPONENT_HOST);
    }
}
