package com.nd.pptshell.thirdLogin;

import com.nd.pptshell.App;
import com.nd.smartcan.accountclient.UCManager;

/**
 * Access to the user center. getUcChecked makes sure it has been set up first; getUcNotChecked
 * is for reads that may run before.
 */
public class UsManagerHelper {

    public static UCManager getUcChecked() {
        if (!ThirdsServer.getInstance().isUcInited()) {
            ThirdsServer.getInstance().awsLogin(App.context());
        }
        return UCManager.getInstance();
    }

    public static UCManager getUcNotChecked() {
        return UCManager.getInstance();
    }
}
