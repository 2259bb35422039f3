// Stand-in for the maker's e-learning config module (not served): the tenant to switch to.
package com.nd.hy.android.configs.data.model;

public class TenantInfo {
    private final String mBizType;
    private final String mProjectId;
    private final String mAppkey;

    public TenantInfo(String bizType, String projectId, String appkey) {
        mBizType = bizType;
        mProjectId = projectId;
        mAppkey = appkey;
    }

    public String getBizType() {
        return mBizType;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public String getAppkey() {
        return mAppkey;
    }
}
