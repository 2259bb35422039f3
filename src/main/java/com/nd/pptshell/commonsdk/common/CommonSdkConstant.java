/*
 * Holds process-wide SDK settings in static fields: the app Context, the SDP id, the NDR tenant
 * and a map from UrlKey to base URL. init must run before any DAO resolves its host, because the
 * map starts empty and every lookup before init yields null. DAOs read their hosts through
 * getBaseUrl, and setUrl overrides single entries.
 */
package com.nd.pptshell.commonsdk.common;

import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

public class CommonSdkConstant
{

    /**
     * Keyed by the enum constant itself, not by its string label. init fills 22 of the keys and
     * leaves VIRTUAL_ORG out, so getBaseUrl(UrlKey.VIRTUAL_ORG) returns null until setUrl stores
     * one.
     */
    private static Map<UrlKey, String> urlMap = new HashMap<UrlKey, String>();

    public static Context mContext = null;

    public static String mSdpId = null;

    /** NDR tenant of the resource queries. */
    public static int mTenantId = 1;

    public CommonSdkConstant()
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Puts every default again, so calling init after setUrl discards those overrides; call setUrl
     * afterwards.
     */
    public static void  init(Context context,String sdpId)
    {
        mContext = context;
        mSdpId = sdpId;
        urlMap.put(UrlKey.ORG_NAME, "YOUR_ORG_NAME");
        urlMap.put(UrlKey.UC_BASE_URL, "https://uc-api.example/v0.93/");
        urlMap.put(UrlKey.OBJECT_STORE_HOST, "https://object-store.example");
        urlMap.put(UrlKey.K12_GATEWAY_HOST, "https://k12-gateway.example");
        urlMap.put(UrlKey.NETWORK_DISK_RES_HOST, "https://lifecycle.example");
        urlMap.put(UrlKey.MYPAGE_REL_HOST, "http://mypage.example");
        urlMap.put(UrlKey.LEVEL4CULTURE_HOST, "https://level4culture.example");
        urlMap.put(UrlKey.PBL_TASK_SERVER_HOST, "https://task.example");
        urlMap.put(UrlKey.PBL_PROXY_SERVER_HOST, "https://proxy.example");
        urlMap.put(UrlKey.CS_SERVER_URL, "http://cs.example");
        urlMap.put(UrlKey.SERVER_ROOM_HOST, "https://roommanager.example");
        urlMap.put(UrlKey.CDN_SERVER_URL, "https://cdn-cs.example/v0.1/");
        urlMap.put(UrlKey.COURSEWARE_H5_HOST, "https://resource-container.example");
        urlMap.put(UrlKey.NOTIFICATION_PUSH_SERVER_HOST, "https://push-admin.example");
        urlMap.put(UrlKey.OPERATING_ACTIVITY_HOST, "https://operating-activity.example");
        urlMap.put(UrlKey.NDR_GATEWAY, "https://ndr.example/");
        urlMap.put(UrlKey.NDR_USER_NETDISK, "https://ndr-netdisk.example/");
        urlMap.put(UrlKey.NDR_PROXY_HOST, "https://ndr-proxy.example/");
        urlMap.put(UrlKey.RANDOM_ROLL_CALL_HOST, "https://roll-call.example/");
        urlMap.put(UrlKey.TEACHER_CERTIFICATE_HOST, "https://teacher-certificate.example/");
        urlMap.put(UrlKey.SUBJECT_TOOL_HOST, "https://subject-tool.example/");
        urlMap.put(UrlKey.CPS_HOST, "https://cps.example/");
    }

    /**
     * 设置base url
     * 
     * @param urlKey 类型
     * @param url base url
     */
    public static void setUrl(UrlKey urlKey, String url) {
        // The net effect is a plain replacement: a second setUrl for the same key leaves only the
        // newer url.
        if (urlMap.containsKey(urlKey)) {
            urlMap.remove(urlKey);
        }
        urlMap.put(urlKey, url);
    }

    public static String getBaseUrl(UrlKey urlKey)
    {
        // A null key short-circuits to null instead of reaching the map.
        return urlKey == null ? null : urlMap.get(urlKey);
    }

    public static String getValue(UrlKey key)
    {
        return getBaseUrl(key);
    }

}
