/*
 * Contract for loading the user's task list, and for scheduling or cancelling a timed reload of it
 * on the next day.
 */
package com.nd.pptshell.experience.domain.business;

import android.content.Context;

import com.nd.pptshell.experience.domain.interfaces.Callback;

public interface ITaskSystemBusiness {

    void getUserTaskList(Context context, Callback callback);

    void refreshTaskListOnNextDay(Context context);

    void cancelTaskListTimingRequest();
}
