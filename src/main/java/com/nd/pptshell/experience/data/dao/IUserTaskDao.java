/*
 * Declares the two task server calls: reporting one task code, and fetching the user's tasks.
 */
package com.nd.pptshell.experience.data.dao;

import rx.Observable;

public interface IUserTaskDao {

    Observable<String> postTaskSchedule(String taskCode);

    Observable<String> getUserTasks();
}
