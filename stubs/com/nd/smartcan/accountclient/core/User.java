// Stand-in for the maker's UC client (not served): a user's profile.
package com.nd.smartcan.accountclient.core;

import java.util.HashMap;
import java.util.Map;

public class User {
    protected long uid;
    protected String userName;
    protected String nickName;
    protected String mobile;
    protected String sourcePlat;
    final Map<String, Object> orgExInfo = new HashMap<>();
    final Map<String, Object> additionalProperties = new HashMap<>();

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIsbindMobile() {
        return mobile == null || mobile.isEmpty() ? 0 : 1;
    }

    public int getIsbindEmail() {
        return userName != null && userName.contains("@") ? 1 : 0;
    }

    /** Local accounts belong to no organisation. */
    public Organization getOrganization() {
        return null;
    }

    public static class Organization {
        private final String mOrgName;

        public Organization(String orgName) {
            mOrgName = orgName;
        }

        public String getOrgName() {
            return mOrgName;
        }
    }

    public String getSourcePlat() {
        return sourcePlat;
    }

    public Map<String, Object> getOrgExInfo() {
        return orgExInfo;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }
}
