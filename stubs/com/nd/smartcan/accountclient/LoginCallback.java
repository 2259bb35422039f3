// Stand-in for the maker's UC client (not served): the outcome of a login.
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.AccountException;

public interface LoginCallback {
    void onSuccess(CurrentUser user);

    void onCanceled();

    void onFailed(AccountException e);
}
