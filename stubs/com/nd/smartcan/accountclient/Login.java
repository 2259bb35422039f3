// Stand-in for the maker's UC client (not served): posts a login body to the UC server.
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ResourceException;

public interface Login {
    LoginResult login(String body, LoginOptions options) throws ResourceException;
}
