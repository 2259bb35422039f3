/*
 * Fetches the unified server time from the UC host with a single GET and hands back Retrofit's
 * Observable unchanged, so the request runs only on subscription.
 */
package com.nd.pptshell.commonsdk.dao.impl;

import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.bean.ServerTimeBean;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.dao.IRetServerTimeDao;
import com.nd.sdp.imapp.fix.Hack;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import rx.Observable;

public class RetServerTimeDao extends BaseRetrofitDao<RetServerTimeDao.ServerTimeService> implements IRetServerTimeDao {

    /**
     * Has no access modifier, unlike the service interfaces of the other DAOs.
     */
    interface ServerTimeService {

        @GET("/v0.93/server/time")
        @Headers({ "Accept:application/json", "Content-Type:application/json" })
        Observable<ServerTimeBean> getServerTime();
    }

    public RetServerTimeDao() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.UC_BASE_URL);
    }

    @Override
    public Observable<ServerTimeBean> getServerTime() {
        return getService().getServerTime();
    }
}
