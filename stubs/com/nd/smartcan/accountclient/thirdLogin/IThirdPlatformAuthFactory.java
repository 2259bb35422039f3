// Stand-in for the maker's UC third-party login (not served): gives the user info of a platform's sign-in.
package com.nd.smartcan.accountclient.thirdLogin;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformUserInfo;

public interface IThirdPlatformAuthFactory {
    IThirdPlatformUserInfo getUserInfo(String token);
}
