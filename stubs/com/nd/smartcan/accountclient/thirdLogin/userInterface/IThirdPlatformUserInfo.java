// Stand-in for the maker's UC third-party login (not served): a platform's user profile.
package com.nd.smartcan.accountclient.thirdLogin.userInterface;

public interface IThirdPlatformUserInfo {
    String getUserHeadImageUrl();

    String getUserName();
}
