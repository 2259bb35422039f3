// Stand-in for the maker's e-learning config module (not served): a project's secret app key.
package com.nd.hy.android.configs.data.model;

public class ProjectKey {
    private final String mSecretKey;

    public ProjectKey(String secretKey) {
        mSecretKey = secretKey;
    }

    public String getSecretKey() {
        return mSecretKey;
    }
}
