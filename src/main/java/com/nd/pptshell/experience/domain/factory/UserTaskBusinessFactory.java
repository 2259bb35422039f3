/*
 * Process-wide singleton that lazily creates and hands out one shared instance each of the
 * task-schedule, task-system and level-privilege business objects.
 */
package com.nd.pptshell.experience.domain.factory;

import com.nd.pptshell.experience.domain.business.ITaskScheduleBusiness;
import com.nd.pptshell.experience.domain.business.ITaskSystemBusiness;
import com.nd.pptshell.experience.domain.business.IUserLevelPrivilegeBusiness;
import com.nd.pptshell.experience.domain.business.impl.TaskScheduleBusiness;
import com.nd.pptshell.experience.domain.business.impl.TaskSystemBusiness;
import com.nd.pptshell.experience.domain.business.impl.UserLevelPrivilegeBusiness;

public class UserTaskBusinessFactory {

    private static final UserTaskBusinessFactory INSTANCE = new UserTaskBusinessFactory();
    private ITaskScheduleBusiness taskScheduleBusiness;
    private ITaskSystemBusiness taskSystemBusiness;
    private IUserLevelPrivilegeBusiness userLevelPrivilegeBusiness;

    public static UserTaskBusinessFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance, and the other getters
     * work the same way. Sharing matters because TaskScheduleBusiness keeps its set of sent codes
     * in its own instance, and TaskSystemBusiness keeps its pending reload there too. A second
     * instance would not see either.
     */
    public synchronized ITaskScheduleBusiness getTaskScheduleBusiness() {
        if (taskScheduleBusiness == null) {
            taskScheduleBusiness = new TaskScheduleBusiness();
        }
        return taskScheduleBusiness;
    }

    public synchronized ITaskSystemBusiness getTaskSystemBusiness() {
        if (taskSystemBusiness == null) {
            taskSystemBusiness = new TaskSystemBusiness();
        }
        return taskSystemBusiness;
    }

    public synchronized IUserLevelPrivilegeBusiness getUserLevelPrivilegeBusiness() {
        if (userLevelPrivilegeBusiness == null) {
            userLevelPrivilegeBusiness = new UserLevelPrivilegeBusiness();
        }
        return userLevelPrivilegeBusiness;
    }
}
