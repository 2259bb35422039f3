// Stand-in for the maker's virtual-organisation sign-in module (not served): keeps the virtual org settings and
// registers its request hook with SecurityDelegate.
package com.nd.android.smartcan.vorg;

import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.SecurityDelegate;

public class VORGManager {
    private static final VORGManager INSTANCE = new VORGManager();
    private String mVirtualOrg;
    private String mBaseUrl;
    private boolean mLoginOnVORG;
    private final BeforeSendHandler mBeforeHandler = new BeforeSendHandler() {
        @Override
        public void beforeSend(Object request) {
        }
    };

    public static VORGManager getInstance() {
        return INSTANCE;
    }

    public void initVORGManager(String virtualOrg) {
        mVirtualOrg = virtualOrg;
        SecurityDelegate.getInstance().addBeforeSendHandler(mBeforeHandler);
    }

    public void setBaseUrl(String url) {
        mBaseUrl = url;
    }

    public void setLoginOnVORG(boolean loginOnVORG) {
        mLoginOnVORG = loginOnVORG;
    }

    public String getVirtualOrg() {
        return mVirtualOrg;
    }
}
