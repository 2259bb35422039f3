package com.nd.pptshell.experience.domain.business;

import com.nd.pptshell.experience.domain.interfaces.Callback;

public interface ITaskScheduleBusiness {

    /** Reports that the user did the step of task {@code taskCode}. */
    void postUserTaskSchedule(String taskCode, Callback<String> callback);

    void clearTaskCache();
}
