/*
 * Gives the timer module four things: the application context, a service for sending timer
 * commands, a dialog that confirms closing, and long toasts. The talk service is created once in
 * the constructor, and the same instance is returned on every call. Confirming the close dialog
 * reads the cached timer type, looks up the state of the matching timer for data collection, posts
 * a close event and finishes the activity.
 */
package com.nd.pptshell.tools.timer;

import android.app.Activity;
import android.content.Context;

import com.nd.pptshell.App;
import com.nd.pptshell.clock.ITalkService;
import com.nd.pptshell.clock.TimerFactory;
import com.nd.pptshell.clock.data.TimerDataCache;
import com.nd.pptshell.clock.dependency.TimerDependency;
import com.nd.pptshell.clock.event.TimerCloseEvent;
import com.nd.pptshell.clock.util.TimerDataCollectUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.view.dialog.BaseDialogHelper;
import com.nd.pptshell.view.dialog.DialogManager;
import com.nd.sdp.imapp.fix.Hack;

import org.greenrobot.eventbus.EventBus;

public class TimerDependencyImpl extends TimerDependency {
    /**
     * Set once in the constructor and never replaced, so getTalkService never returns null.
     */
    private ITalkService mTalkService;

    public TimerDependencyImpl() {
        mTalkService = new TalkServiceImpl();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Context getApplicationContext() {
        return App.context();
    }

    @Override
    public ITalkService getTalkService() {
        return mTalkService;
    }

    @Override
    public void showCloseTimerDialog(final Activity activity) {
        new DialogManager().getToolDialogHelper().showCloseTimerDialog(
                activity, new BaseDialogHelper.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    // The first listener has no effect here.
                    @Override
                    public void onClick(Object... objects) {
                        //do nothing
                    }
                }, new BaseDialogHelper.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(Object... objects) {
                        // 取出计时器类型
                        final int type = TimerDataCache.getTimerType();
                        int state;
                        // Type 1 reads the stopwatch's state, and any other value reads the
                        // countdown timer; for example, both 0 and 2 go to the countdown branch.
                        if (type == 1) {
                            state = TimerFactory.getStopWatch().getState();
                        }else {
                            state = TimerFactory.getCountDownTimer().getState();
                        }

                        // Statistics are collected first, so they record the state from before any
                        // subscriber handles the close event.
                        TimerDataCollectUtils.closeTimer(type, state);

                        EventBus.getDefault().post(new TimerCloseEvent(false));

                        // The activity is finished last, after the event has been posted.
                        activity.finish();
                    }
                });
    }

    @Override
    public void showToast(Context context, String text) {
        // Unlike the recording module's toast, this one uses the long duration.
        CommonToast.showLongToast(context, text);
    }
}
