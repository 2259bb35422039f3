/*
 * Loads the banner ads for the MYPAGE position and hands them to the view. requestBannerList
 * collects the space id from the locale config, the app id and the current language, and maps the
 * language to a Chinese region code. It runs the request on the IO scheduler and delivers results
 * on the main thread. A failed request, a null response or an empty item list each lead to
 * showNoBannerView; otherwise setBannerList receives the whole response.
 */
package com.nd.pptshell.tab.presenter;

import android.net.Uri;

import com.nd.pptshell.App;
import com.nd.pptshell.commonsdk.HttpDaoFactory;
import com.nd.pptshell.commonsdk.bean.tabpage.BannerAdsInfo;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BannerPresenter implements IBannerContract.Presenter {

    private IBannerContract.View mView;

    public BannerPresenter(IBannerContract.View view) {

        // Rejecting null here lets every callback call mView without checks.
        if (view == null) {

            throw new IllegalArgumentException("view must not be null.");
        }

        mView = view;
    }

    @Override
    public void requestBannerList() {

        String spaceId = LocaleAnalysis.getInstance().getCurrentState().getAdName();

        String appId = App.getAppID();

        String regionCode = SwitchLanguageUtil.getCurrentLanguage(App.context());

        // observeOn moves the callbacks to the main thread so they can update the view; the
        // request itself runs on Schedulers.io().
        HttpDaoFactory.getInstance().getTabBannerDao()
                .getBannerAdsInfo(parseChinaRegion(regionCode), appId, spaceId, "MYPAGE", 0, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BannerAdsInfo>() {


                    @Override
                    public void onCompleted() {

                    }

                    // In RxJava 1 an exception thrown inside onNext is routed here as well, so it
                    // also ends in the empty-banner view.
                    @Override
                    public void onError(Throwable e) {
                        mView.showNoBannerView();
                    }

                    @Override
                    public void onNext(BannerAdsInfo bannerAdsInfo) {

                        if (bannerAdsInfo == null) {

                            mView.showNoBannerView();
                            return;
                        }

                        List<BannerAdsInfo.BannerInfo> bannerInfoList = bannerAdsInfo.getItems();

                        // An empty item list is treated like a missing response.
                        if (bannerInfoList == null || bannerInfoList.size() == 0) {

                            mView.showNoBannerView();
                            return;
                        }

                        List<Uri> coverUriList = new ArrayList<>();

                        int size = bannerInfoList.size();

                        for (int i = 0; i < size; i++) {


                            String fileId = bannerInfoList.get(i).getDentryId();

                            String url = ConstantUtils.getCsResourceUrlByDentryId(fileId);

                            coverUriList.add(Uri.parse(url));
                        }

                        bannerAdsInfo.getTimeInterval();

                        mView.setBannerList(bannerAdsInfo);
                    }
                });

    }

    /**
     * Turns a language code into a region: zh becomes zh_CN, hk becomes zh_HK and tw becomes
     * zh_TW; any other code, for example en, also falls back to zh_CN. local must not be null,
     * because equals is called on it.
     */
    private String parseChinaRegion(String local) {

        String regionCodeStr = "";

        if (local.equals("zh")) {

            regionCodeStr = "zh_CN";

        } else if (local.equals("hk")) {

            regionCodeStr = "zh_HK";

        } else if (local.equals("tw")) {

            regionCodeStr = "zh_TW";

        }else{
            regionCodeStr = "zh_CN";
        }
        return regionCodeStr;
    }
}
