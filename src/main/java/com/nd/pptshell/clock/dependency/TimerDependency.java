/*
 * Abstract provider of the host services the timer code needs: application context, talk service
 * and close-timer dialog.
 */
package com.nd.pptshell.clock.dependency;

import android.app.Activity;
import android.content.Context;

import com.nd.pptshell.clock.ITalkService;
import com.nd.pptshell.commonsdk.dependency.Dependency;
import com.nd.pptshell.commonsdk.dependency.DependencyMgr;

public abstract class TimerDependency extends Dependency {


    public abstract Context getApplicationContext();

    public abstract ITalkService getTalkService();

    public abstract void showCloseTimerDialog(Activity activity);

    public static final String TIMER_DEPENDENCY = "timer_dependency";
    private static TimerDependency sInstance;
    /**
     * Looks up the dependency under TIMER_DEPENDENCY on first call and caches it, falling back to
     * SimpleTimerDependency; the result is never null, and later registrations are not seen.
     */
    public static TimerDependency getInstance(){
        if(sInstance == null) {
            sInstance = (TimerDependency) DependencyMgr.getInstance().findDependency(TIMER_DEPENDENCY);
            if(sInstance == null) {
                sInstance = new SimpleTimerDependency();
            }
        }
        return sInstance;
    }
}
