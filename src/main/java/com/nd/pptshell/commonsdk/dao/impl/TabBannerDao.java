/*
 * Fetches the banner ads of one ad space as an rx Observable. getBannerAdsInfo passes its
 * arguments to the Retrofit interface BannerService, which getService() from BaseRetrofitDao
 * supplies against the content publishing host named by getBaseUrl. The public method takes region
 * first and the space id third, so it reorders them for the request.
 */
package com.nd.pptshell.commonsdk.dao.impl;

import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.bean.tabpage.BannerAdsInfo;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.dao.ITabDao;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Banner ads of an ad space from the content publishing service (CPS_HOST).
 */
public class TabBannerDao extends BaseRetrofitDao<TabBannerDao.BannerService> implements ITabDao {

    interface BannerService {
        /**
         * The space id fills the {space_id} path segment. Region, app id, page type, offset and
         * limit are sent as query parameters under the names given here.
         */
        @GET("v0.1/spaces/{space_id}/ads")
        @Headers({HEADER_ACCEPT_JSON})
        Observable<BannerAdsInfo> getBannerAdsInfo(@Path("space_id") String spaceId, @Query("region") String region,
                                                   @Query("app_id") String appId, @Query("page") String pageType,
                                                   @Query("offset") int offset, @Query("limit") int limit);
    }

    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.CPS_HOST);
    }

    @Override
    public Observable<BannerAdsInfo> getBannerAdsInfo(String region, String appId, String spaceId, String pageType,
                                                      int offset, int limit) {
        // Moves spaceId to the front to match BannerService, whose parameter order differs from
        // the ITabDao method.
        return getService().getBannerAdsInfo(spaceId, region, appId, pageType, offset, limit);
    }
}
