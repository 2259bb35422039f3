// Stand-in for the maker's virtual-organisation UC proxy (not served): hands on to the local UC client.
package com.nd.android.smartcan.vorg.proxy.impl;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;

public class UCManagerProxyVORGImpl {
    public void sendSMSCodeToUser(String account, String orgName, SMSOpType type, String countryCode) throws AccountException {
        UCManager.getInstance().sendSMSCodeToUser(account, orgName, type, countryCode);
    }
}
