/*
 * Names an Activity class that has finished so listening pages can react to it; construction with
 * a null class fails at once.
 */
package com.nd.pptshell.event;

import android.app.Activity;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 为了方便Activity finish时,通知相关页面
 */
public class FinishActivityEvent extends BaseEvent{
    public Class<? extends Activity> activityClass;

    public FinishActivityEvent(Class<? extends Activity> activityClass) {
        // Throws a RuntimeException rather than storing null, so a receiver can count on
        // activityClass being non-null as built.
        if (activityClass == null) {
            throw new RuntimeException("activityClass must not be null.");
        }
        this.activityClass = activityClass;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
