// Stand-in for the maker's UC third-party login module (not served): WeChat's answer screen hands its intent
// here; sign-in with WeChat is answered locally (see UMShareAPI), so there is nothing left to handle.
package com.nd.uc.thirdLogin;

import android.app.Activity;

public class ThirdLoginManager {
    private static final ThirdLoginManager INSTANCE = new ThirdLoginManager();

    public static ThirdLoginManager getInstance() {
        return INSTANCE;
    }

    public void handleIntent(Activity activity) {
        activity.finish();
    }
}
