/*
 * Sends task-step reports through the shared task DAO on an io thread, and skips them when
 * scheduling is off or no user is logged in. A set of task codes already sent is shared by
 * callers, the error path and clearTaskCache. Every access to it locks on the set.
 */
package com.nd.pptshell.experience.domain.business.impl;

import com.nd.pptshell.experience.data.factory.UserTaskDaoFactory;
import com.nd.pptshell.experience.domain.business.ITaskScheduleBusiness;
import com.nd.pptshell.experience.domain.common.UserTaskConfig;
import com.nd.pptshell.experience.domain.interfaces.Callback;
import com.nd.smartcan.accountclient.UCManager;

import java.util.HashSet;
import java.util.Set;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Reports task steps of the logged-in user. A step is sent once until the cache is cleared.
 */
public class TaskScheduleBusiness implements ITaskScheduleBusiness {

    /**
     * Holds codes that were sent or are still in flight. add returns false for a code already
     * present, which marks a duplicate.
     */
    private final Set<String> postedTasks = new HashSet<>();

    @Override
    public void postUserTaskSchedule(final String taskCode, final Callback<String> callback) {
        if (!UserTaskConfig.isIsSchedule() || UCManager.getInstance().getCurrentUser() == null) {
            return;
        }
        synchronized (postedTasks) {
            // The code is recorded before the request goes out, so a second call made while the
            // first is in flight is dropped as well. A dropped call returns without touching its
            // callback.
            if (!postedTasks.add(taskCode)) {
                return;
            }
        }
        // There is no observeOn here, so the callback runs on the thread the request emits on, not
        // on the main thread.
        UserTaskDaoFactory.getInstance().getUserTaskDao().postTaskSchedule(taskCode)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        synchronized (postedTasks) {
                            // Removing the code on failure lets a later call for the same code try
                            // again.
                            postedTasks.remove(taskCode);
                        }
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (callback != null) {
                            callback.onSuccess(s);
                        }
                    }
                });
    }

    @Override
    public void clearTaskCache() {
        synchronized (postedTasks) {
            postedTasks.clear();
        }
    }
}
