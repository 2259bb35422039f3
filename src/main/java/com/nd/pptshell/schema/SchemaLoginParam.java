/*
 * Carries what another app hands over for a login: that app's login result, the action to run once
 * logged in, and that action's parameters as a JSON string.
 */
package com.nd.pptshell.schema;

import com.nd.smartcan.accountclient.core.LoginResult;

/**
 * 登录命令参数：其他应用传入的登录结果，以及登录后要执行的动作和动作参数（JSON）
 */
public class SchemaLoginParam extends SchemaBaseParam {
    private LoginResult loginResult;
    private String action;
    /**
     * Kept as raw JSON text; nothing in this class parses or checks it, so whoever runs the action
     * must read it.
     */
    private String params;

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
