/*
 * Declares the Retrofit service for marketing activities on the OPERATING_ACTIVITY_HOST base URL.
 * The class adds no call methods of its own, so callers go through the service interface. Both
 * endpoints are visitor GETs identified by the sdp-app-id header and filtered by machine code,
 * channel and version. The argument order differs between them: the limit comes last for
 * recommendations but second for the last-finished query.
 */
package com.nd.pptshell.commonsdk.dao.impl;

import android.support.annotation.StringDef;

import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.bean.activities.OperatingActivityEvent;
import com.nd.pptshell.commonsdk.bean.activities.RecommendationActivitiesResponse;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 营销活动接口类
 *
 */
public class OperatingActivitiesDao extends BaseRetrofitDao<OperatingActivitiesDao.Service> {

    public OperatingActivitiesDao() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.OPERATING_ACTIVITY_HOST);
    }

    public interface Service {
        String VERSION = "/v0.1";
        /**
         * These values go out as strings in the ad_place_type query; Retrofit drops the parameter
         * from the URL if it is passed null.
         */
        String AD_TYPE_POP_WINDOW = "1"; // 弹窗
        String AD_TYPE_BANNER = "2"; // Banner
        String AD_TYPE_FLOATING_BUTTON = "3";// 悬浮按钮

        /**
         * 获取推荐活动
         * 
         * @param sdpAppId sdpappId
         * @param adPlaceType <AdPlaceType>
         * @param macCode 机器码
         * @param channelCode 您一级二级的channelId
         * @param versionId 您版本的channelId
         * @param size 获取个数
         * @return RecommendationActivitiesResponse
         */
        @GET(VERSION + "/visitor/operating_activity_events/recommendations")
        @Headers({ "Accept:application/json", "Content-Type:application/json" })
        Observable<RecommendationActivitiesResponse> getRecommendationActivities(
                @Header("sdp-app-id") String sdpAppId, @AdPlaceType @Query("ad_place_type") String adPlaceType,
                @Query("mac_code") String macCode, @Query("level_two_channel_id") String channelCode,
                @Query("version_id") String versionId, @Query("$limit") int size);

        /**
         * 获取上一次已结束的活动
         *
         * @param size how many recently finished activities are looked at
         */
        @GET(VERSION + "/visitor/operating_activity_events/last_finished")
        @Headers({ "Accept:application/json", "Content-Type:application/json" })
        Observable<OperatingActivityEvent> getLastFinishActivity(
                @Header("sdp-app-id") String sdpAppId, @Query("$limit") int size,
                @Query("mac_code") String macCode, @Query("level_two_channel_id") String channelCode,
                @Query("version_id") String versionId);

        /**
         * A source-retention StringDef: lint limits adPlaceType to "1", "2" or "3", but nothing
         * checks it at runtime, since the annotation is not kept in compiled code.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef({ AD_TYPE_POP_WINDOW, AD_TYPE_BANNER, AD_TYPE_FLOATING_BUTTON })
        @interface AdPlaceType {
        }
    }
}
