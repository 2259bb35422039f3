package com.nd.pptshell.commonsdk.dao;

import com.nd.pptshell.commonsdk.bean.tabpage.BannerAdsInfo;

import rx.Observable;

/**
 * The banner ads of the home tab.
 */
public interface ITabDao {
    Observable<BannerAdsInfo> getBannerAdsInfo(String region, String appId, String spaceId, String pageType,
                                               int offset, int limit);
}
