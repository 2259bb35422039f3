/*
 * Splits banner loading between a presenter that fetches the data and a view that shows either the
 * banners or an empty state.
 */
package com.nd.pptshell.tab.presenter;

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
