/*
 * Reports whether login sync succeeded through one public boolean.
 */
package com.nd.pptshell.event;

/**
 * 功能：登录同步结果事件
 */
public class LoginSyncEvent extends BaseEvent {
    public boolean isLoginSyncSuccess;

    public LoginSyncEvent(boolean isSuccess) {
        this.isLoginSyncSuccess = isSuccess;
    }
}
