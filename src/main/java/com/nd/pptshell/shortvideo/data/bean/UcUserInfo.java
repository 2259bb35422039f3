/*
 * Maps a user-center user record from JSON onto a plain bean, with Gson's SerializedName turning
 * snake_case keys such as user_id and nick_name_full into camelCase fields. The two extension-info
 * maps start as empty HashMaps. They stay non-null when the JSON leaves them out, unless a setter
 * replaces them with null.
 */
package com.nd.pptshell.shortvideo.data.bean;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息类
 */

public class UcUserInfo {
    /**
     * With Gson's default settings, JSON numbers in these Object-valued maps are read as Double
     * and nested objects as maps.
     */
    @SerializedName("realm_exinfo")
    private Map<String, Object> realmExInfo = new HashMap<>();

    @SerializedName("org_exinfo")
    private Map<String, Object> orgExInfo = new HashMap<>();

    /**
     * Primitive long, so a record without user_id leaves 0 instead of null.
     */
    @SerializedName("user_id")
    private long uid;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("nick_name_full")
    private String nickNameFull;

    @SerializedName("nick_name_short")
    private String nickNameShort;

    @SerializedName("mobile")
    private String mobile;

    public UcUserInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickNameFull() {
        return nickNameFull;
    }

    public void setNickNameFull(String nickNameFull) {
        this.nickNameFull = nickNameFull;
    }

    public String getNickNameShort() {
        return nickNameShort;
    }

    public void setNickNameShort(String nickNameShort) {
        this.nickNameShort = nickNameShort;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Map<String, Object> getRealmExInfo() {
        return realmExInfo;
    }

    public void setRealmExInfo(Map<String, Object> realmExInfo) {
        this.realmExInfo = realmExInfo;
    }

    public Map<String, Object> getOrgExInfo() {
        return orgExInfo;
    }

    public void setOrgExInfo(Map<String, Object> orgExInfo) {
        this.orgExInfo = orgExInfo;
    }
}
