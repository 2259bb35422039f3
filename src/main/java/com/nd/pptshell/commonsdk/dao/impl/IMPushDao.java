/*
 * Implements the push tag and alias calls by forwarding them to a Retrofit service bound to the
 * NOTIFICATION_PUSH_SERVER_HOST entry of CommonSdkConstant. Tag calls send a Tag JSON body. Alias
 * calls put the app id, device token and alias in the URL path. Every call passes the caller's
 * token unchanged as the Authorization header.
 */
package com.nd.pptshell.commonsdk.dao.impl;

import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.bean.notification.PushResult;
import com.nd.pptshell.commonsdk.bean.notification.Tag;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.dao.IIMPushDao;
import com.nd.sdp.imapp.fix.Hack;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public class IMPushDao extends BaseRetrofitDao<IMPushDao.INotificationPushDao> implements IIMPushDao {

    public IMPushDao() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.NOTIFICATION_PUSH_SERVER_HOST);
    }

    @Override
    public Observable<PushResult> setTag(String access, String appId, String terminal,
            String key, String value) {
        Tag tag = new Tag(appId, terminal, key, value);
        // Returns the Retrofit Observable as is; nothing here subscribes, so the request goes out
        // only when the caller subscribes.
        return getService().setTag(access, tag);
    }

    @Override
    public Observable<PushResult> delTag(String access, String appId, String terminal,
            String key) {
        // Built without a value, since a delete needs only the app id, terminal and key.
        Tag tag = new Tag(appId, terminal, key);
        return getService().delTag(access, tag);
    }

    @Override
    public Observable<PushResult> setAlias(String access, String appId, String deviceToken,
            String alias) {
        return getService().setAlias(access, appId, deviceToken, alias);
    }

    @Override
    public Observable<PushResult> delAlias(String access, String appId, String deviceToken,
            String alias) {
        return getService().delAlias(access, appId, deviceToken, alias);
    }

    public interface INotificationPushDao {
        String version = "/v2";

        @POST(version + "/tags")
        @Headers({ "Accept:application/json", "Content-Type:application/json" })
        Observable<PushResult> setTag(@Header("Authorization") String access, @Body Tag tag);

        @HTTP(method = "DELETE", path = version + "/tags", hasBody = true)
        @Headers({ "Accept:application/json", "Content-Type:application/json" })
        Observable<PushResult> delTag(@Header("Authorization") String access, @Body Tag tag);

        /**
         * Retrofit URL-encodes these path values, and a null app id, device token or alias makes
         * the call fail with an error instead of sending a request.
         */
        @POST(version + "/alias/{appid}/{device_id}/{alias}")
        @Headers({ "Accept:application/json", "Content-Type:application/json" })
        Observable<PushResult> setAlias(@Header("Authorization") String access,
                @Path("appid") String appId, @Path("device_id") String deviceToken,
                @Path("alias") String alias);

        @DELETE(version + "/alias/{appid}/{device_id}/{alias}")
        @Headers({ "Accept:application/json", "Content-Type:application/json" })
        Observable<PushResult> delAlias(@Header("Authorization") String access,
                @Path("appid") String appId, @Path("device_id") String deviceToken,
                @Path("alias") String alias);
    }

}
