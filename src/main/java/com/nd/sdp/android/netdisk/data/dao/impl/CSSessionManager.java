/*
 * Keeps upload session data per record id in a private SharedPreferences file, serialized to JSON
 * with Gson. Every public method is synchronized on the instance, so reads and writes through one
 * manager do not interleave, while separate instances share the same preferences file.
 * isSessionExpire takes the bean that getSessionInfo returns, and the null that a missing or
 * cleared record produces counts as expired. Failures are turned into return values (false, null
 * or expired) rather than thrown.
 */
package com.nd.sdp.android.netdisk.data.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.sdp.android.netdisk.data.bean.UploadFileAccessBean;

import java.text.SimpleDateFormat;

/**
 * 资源上传的会话信息存于SP中
 * KEY:recordId
 * VALUE:UploadFileAccessBean
 */
public class CSSessionManager {

    private final String UPLOAD_ACCESS_INFO_MANAGER = "cs_upload_access_info_manager";
    private SharedPreferences mSharedPreferences;
    private Gson mGson;

    public CSSessionManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(UPLOAD_ACCESS_INFO_MANAGER, Context.MODE_PRIVATE);
        mGson = new Gson();
    }

    /**
     * 存储session
     */
    public synchronized boolean saveSessionInfo(String recordId, UploadFileAccessBean sessionInfo) {
        // Blank ids and null beans are rejected before storage is touched; otherwise the bean is
        // stored under the id as its JSON text.
        if (TextUtils.isEmpty(recordId) || sessionInfo == null) {
            return false;
        }
        boolean isSuccess = false;
        try {
            // commit writes synchronously on the calling thread; true is returned whenever this
            // chain completes without throwing.
            mSharedPreferences
                    .edit()
                    .putString(recordId, mGson.toJson(sessionInfo))
                    .commit();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 获取session
     */
    public synchronized UploadFileAccessBean getSessionInfo(String recordId) {
        UploadFileAccessBean sessionInfo = null;
        if (TextUtils.isEmpty(recordId)) {
            return sessionInfo;
        }
        try {
            // A missing key and a key cleared by removeSessionInfo both read as empty, so both
            // yield null; malformed JSON also yields null through the catch below.
            String sessionInfoStr = mSharedPreferences.getString(recordId, "");
            if (!TextUtils.isEmpty(sessionInfoStr)) {
                sessionInfo = mGson.fromJson(sessionInfoStr, UploadFileAccessBean.class);
            }
        } catch (JsonSyntaxException e) {
            sessionInfo = null;
        }
        return sessionInfo;
    }

    /**
     * 判断上传会话是否已过期
     */
    public synchronized boolean isSessionExpire(UploadFileAccessBean sessionInfo) {
        boolean isExpire = true;
        if (sessionInfo == null || TextUtils.isEmpty(sessionInfo.getExpire_time())) {
            return isExpire;
        }
        try {
            // Expects milliseconds and a numeric zone offset such as +0800 (SimpleDateFormat's Z);
            // any text that fails to parse falls into the catch and counts as expired.
            String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            long expireTimeLong = format.parse(sessionInfo.getExpire_time()).getTime();
            // Equal times still count as valid: only a current time strictly past the expiry marks
            // the session expired.
            if (ServerTimeUtils.getRealTime() <= expireTimeLong) {
                isExpire = false;
            }
        } catch (Exception e) {
            isExpire = true;
        }
        return isExpire;
    }

    /**
     * 清除session
     */
    public synchronized boolean removeSessionInfo(String recordId) {
        if (TextUtils.isEmpty(recordId)) {
            return false;
        }
        boolean isSuccess = false;
        try {
            mSharedPreferences
                    .edit()
                    .putString(recordId, "")
                    .commit();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }
}
