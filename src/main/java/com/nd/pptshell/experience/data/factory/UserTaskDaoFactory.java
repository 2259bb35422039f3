/*
 * Process-wide singleton that lazily creates one instance of each task DAO and returns that same
 * instance on every later call.
 */
package com.nd.pptshell.experience.data.factory;

import com.nd.pptshell.experience.data.dao.IUserLevelPrivilegeDao;
import com.nd.pptshell.experience.data.dao.IUserTaskDao;
import com.nd.pptshell.experience.data.dao.impl.UserLevelPrivilegeDao;
import com.nd.pptshell.experience.data.dao.impl.UserTaskDao;

public class UserTaskDaoFactory {

    private static final UserTaskDaoFactory INSTANCE = new UserTaskDaoFactory();
    private IUserLevelPrivilegeDao userLevelPrivilegeDao;
    private IUserTaskDao userTaskDao;

    public static UserTaskDaoFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two DAOs. The
     * same applies to getUserTaskDao below.
     */
    public synchronized IUserLevelPrivilegeDao getUserLevelPrivilegeDao() {
        if (userLevelPrivilegeDao == null) {
            userLevelPrivilegeDao = new UserLevelPrivilegeDao();
        }
        return userLevelPrivilegeDao;
    }

    public synchronized IUserTaskDao getUserTaskDao() {
        if (userTaskDao == null) {
            userTaskDao = new UserTaskDao();
        }
        return userTaskDao;
    }
}
