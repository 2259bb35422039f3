// Stand-in for the maker's UC client (not served): the signed-in local account and its token.
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.User;

public class CurrentUser {
    private final User mUser;
    private final MacToken mMacToken;
    private final long mLoginTime;
    private final ThirdLoginParam mThirdLoginParam;

    CurrentUser(User user, MacToken token, String thirdPlatform) {
        mUser = user;
        mMacToken = token;
        mLoginTime = System.currentTimeMillis();
        mThirdLoginParam = thirdPlatform == null ? null : new ThirdLoginParam(thirdPlatform);
    }

    public long getUserId() {
        return mUser.getUid();
    }

    public User getUserInfo() {
        return mUser;
    }

    public User getUserInfo(boolean refresh) throws AccountException {
        return mUser;
    }

    public User getUser() {
        return mUser;
    }

    public boolean updateNickName(String nickName) throws AccountException {
        return UCManager.getInstance().changeNickName(this, nickName);
    }

    public boolean uploadAvatar(java.io.File file) throws AccountException {
        return UCManager.getInstance().saveAvatar(getUserId(), file);
    }

    public MacToken getMacToken() {
        return mMacToken;
    }

    public long getLoginTime() {
        return mLoginTime;
    }

    public long getServiceTime() {
        return System.currentTimeMillis();
    }

    public ThirdLoginParam getThirdLoginParam() {
        return mThirdLoginParam;
    }

    public void updateMobile(String mobile, String smsCode) throws AccountException {
        UCManager.getInstance().changeMobile(this, mobile);
    }

    public static class ThirdLoginParam {
        private final String mPlatformType;

        ThirdLoginParam(String platformType) {
            mPlatformType = platformType;
        }

        public String getPlatformType() {
            return mPlatformType;
        }
    }
}
