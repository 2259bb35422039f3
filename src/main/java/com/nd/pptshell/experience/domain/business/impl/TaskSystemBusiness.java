/*
 * Loads the user's task list through the shared task DAO on an io thread and delivers the result
 * on the main thread. It can also schedule one reload for one second past the next midnight,
 * posted to a Handler on the main looper. The pending Runnable is kept in a field so a new
 * schedule or a cancel can remove it first.
 */
package com.nd.pptshell.experience.domain.business.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.pptshell.experience.data.factory.UserTaskDaoFactory;
import com.nd.pptshell.experience.domain.business.ITaskSystemBusiness;
import com.nd.pptshell.experience.domain.common.UserTaskConfig;
import com.nd.pptshell.experience.domain.interfaces.Callback;
import com.nd.smartcan.accountclient.UCManager;

import java.util.Calendar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fetches the user's task list, and fetches it again just after midnight.
 */
public class TaskSystemBusiness implements ITaskSystemBusiness {

    /**
     * Bound to the main looper, so the timed reload also runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable nextDayRequest;

    @Override
    public void getUserTaskList(Context context, final Callback callback) {
        // When scheduling is off or no user is logged in, nothing is delivered to the callback,
        // not even an error.
        if (!UserTaskConfig.isIsSchedule() || UCManager.getInstance().getCurrentUser() == null) {
            return;
        }
        UserTaskDaoFactory.getInstance().getUserTaskDao().getUserTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String tasks) {
                        if (callback != null) {
                            callback.onSuccess(tasks);
                        }
                    }
                });
    }

    @Override
    public void refreshTaskListOnNextDay(final Context context) {
        // Cancelling first keeps at most one reload pending.
        cancelTaskListTimingRequest();
        // Example: at 22:30 the target becomes 00:00:01 of the next day, plus the current
        // milliseconds, since MILLISECOND is not reset. That gives a delay of about 5,401,000 ms.
        // Adding to DAY_OF_YEAR also rolls over month and year ends.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 1);
        nextDayRequest = new Runnable() {
            @Override
            public void run() {
                // The reload passes a null callback, so its result is dropped, and it does not
                // schedule itself again.
                getUserTaskList(context, null);
            }
        };
        handler.postDelayed(nextDayRequest, next.getTimeInMillis() - System.currentTimeMillis());
    }

    @Override
    public void cancelTaskListTimingRequest() {
        // A null field means nothing is pending. Clearing the field makes repeated cancels
        // harmless.
        if (nextDayRequest != null) {
            handler.removeCallbacks(nextDayRequest);
            nextDayRequest = null;
        }
    }
}
