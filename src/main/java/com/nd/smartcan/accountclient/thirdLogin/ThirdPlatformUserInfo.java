/*
 * Holds a third-party user's avatar URL and nickname and exposes them through
 * IThirdPlatformUserInfo. Values are set on UserInfoBuilder and copied into a new instance by
 * build. The fields cannot be changed after construction, so later changes to the builder do not
 * affect objects already built.
 */
package com.nd.smartcan.accountclient.thirdLogin;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformUserInfo;

/**
 * 第三方的用户信息
 */
public final class ThirdPlatformUserInfo implements IThirdPlatformUserInfo {

    /**
     * 第三方用户头像地址
     */
    private String mHeadImageUrl;

    /**
     * 第三方用户名
     */
    private String mStrNickName;

    /**
     * Builder类，封装了个所有的参数
     */
    public static final class UserInfoBuilder {

        /**
         * 第三方用户头像地址
         */
        private String mHeadImageUrl;
        /**
         * 第三方用户名
         */
        private String mStrNickName;

        /**
         * Both fields start as null, so a value that is never set comes back as null from the
         * getter.
         */
        public UserInfoBuilder() {

        }

        /**
         * 设置用户头像地址
         *
         * @param head 用户头像地址
         * @return this
         */
        public UserInfoBuilder setHeadImageUrl(final String head) {
            mHeadImageUrl = head;
            return this;
        }

        /**
         * 设置用户名
         *
         * @param name 请传递第三方的用户昵称
         * @return this
         */
        public UserInfoBuilder setNickName(final String name) {
            mStrNickName = name;
            return this;
        }

        /**
         * 生成具体的第三方信息
         *
         * @return 第三方用户信息
         */
        public ThirdPlatformUserInfo build() {
            // Each call makes a new instance from the builder's current values, so one builder can
            // produce several objects.
            return new ThirdPlatformUserInfo(this);
        }
    }

    /**
     * 构造一个第三方的用户信息
     *
     */
    private ThirdPlatformUserInfo(final UserInfoBuilder builder) {
        // Copying the values here keeps this object independent of later changes to the builder.
        mStrNickName = builder.mStrNickName;
        mHeadImageUrl = builder.mHeadImageUrl;
    }

    @Override
    public String getUserHeadImageUrl() {
        return mHeadImageUrl;
    }

    @Override
    public String getUserName() {
        // The nickname passed to setNickName is returned as the user name.
        return mStrNickName;
    }
}
