/*
 * Pairs a presenter that requests banner ads with a view that either receives the banner list or
 * shows an empty state.
 */
package com.nd.pptshell.tab.presenter.inter;

import com.nd.pptshell.commonsdk.bean.tabpage.BannerAdsInfo;

public interface IBannerContract {
    interface Presenter {
        void requestBannerList();
    }

    interface View {
        void setBannerList(BannerAdsInfo bannerAdsInfo);

        void showNoBannerView();
    }
}
