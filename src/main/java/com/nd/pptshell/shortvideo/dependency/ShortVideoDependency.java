/*
 * Declares what the short-video module needs from its host app: login state and login screen,
 * account and user id, the top activity, a video's duration and locale checks. getInstance
 * resolves one implementation lazily. It asks DependencyMgr for the one registered under
 * "short_video_dependency" and, if there is none, uses SimpleShortVideoDependencyImpl. The result
 * is kept in a static field.
 */
package com.nd.pptshell.shortvideo.dependency;

import android.app.Activity;
import android.content.Context;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.commonsdk.dependency.Dependency;
import com.nd.pptshell.commonsdk.dependency.DependencyMgr;
import com.nd.sdp.imapp.fix.Hack;

public abstract class ShortVideoDependency extends Dependency {

    /**
     * Cached after the first lookup, so a dependency registered after the first getInstance call
     * is not picked up.
     */
    private static ShortVideoDependency shortVideoDependency;

    public ShortVideoDependency() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ShortVideoDependency getInstance() {
        if (shortVideoDependency == null) {
            // The cast requires the registered object to be a ShortVideoDependency. Any other type
            // throws ClassCastException here.
            shortVideoDependency = (ShortVideoDependency) DependencyMgr.getInstance().findDependency
                    ("short_video_dependency");
            if (shortVideoDependency == null) {
                shortVideoDependency = new SimpleShortVideoDependencyImpl();
            }
        }

        return shortVideoDependency;
    }

    public abstract boolean isLogin();

    public abstract String getAccount();

    public abstract long getUserId();

    public abstract void startLoginActivity(Activity activity, Callback0 callback);

    public abstract Activity getTopActivity();

    public abstract String  getVideoDuration(String url);

    public abstract String getCurrentLangAndCountry(Context context);

    public abstract boolean isChinese(Context context);
}
