/*
 * Shows the current or last finished operating activity as a web page inside a container on the
 * Mine screen. The constructor stacks a web view, an error view and a white loading overlay in
 * that container. checkNewActivities fetches the recommended item for ad place "1", and falls back
 * to the last finished activity when that item is missing or expired. It then loads the item's
 * userActivityManagerUrl with the event appended as JSON. mCacheActivity and mCacheUrl remember
 * what was last shown, so an unchanged activity is not reloaded and the loading overlay appears
 * only on the first load. Container visibility changes are reported to an optional listener.
 */
package com.nd.pptshell.operating;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.appstart.web.SimpleLoadListener;
import com.nd.pptshell.appstart.web.view.WebContainerView;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.commonsdk.bean.activities.OperatingActivityEvent;
import com.nd.pptshell.commonsdk.bean.activities.RecommendationActivitiesResponse;
import com.nd.pptshell.commonsdk.dao.impl.OperatingActivitiesDao;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.operating.view.WebExceptionView;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.view.utils.ViewUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @desc: 运营活动 我的页面帮助类
 */
public class ActivitiesHelperForMineActivity {
    private final Activity mActivity;
    private ViewGroup mContainer;
    private WebContainerView mWebContainerView;
    private WebExceptionView mExceptionView;
    private RelativeLayout mLoadingView;
    private OperatingActivitiesDao mOperatingActivitiesDao;
    /**
     * Last URL passed to showWebView. It is null until the first load, which is the only time the
     * loading overlay is shown.
     */
    private String mCacheUrl;
    /**
     * Last event received in onNext, with its currentTime restored; the next event is compared
     * with it to decide whether to reload.
     */
    private OperatingActivityEvent mCacheActivity;
    private OnContainerVisibilityChangeListener mContainerVisibilityChangeListener;

    public ActivitiesHelperForMineActivity(Activity activity, ViewGroup container) {
        mOperatingActivitiesDao = new OperatingActivitiesDao();
        mActivity = activity;
        mContainer = container;

        // Existing children are removed first. The three layers are added with MATCH_PARENT in
        // this order, so the loading overlay is drawn over the error view, which is drawn over the
        // web view.
        container.removeAllViews();
        mWebContainerView = new WebContainerView(container.getContext());
        mWebContainerView.setProgressBarVisible(false);
        mExceptionView = new WebExceptionView(container.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(mWebContainerView, lp);
        container.addView(mExceptionView, lp);

        // 加载 view
        mLoadingView = new RelativeLayout(mActivity);
        // Opaque white, so the overlay covers whatever the layers below show while loading.
        mLoadingView.setBackgroundColor(0xffffffff);
        container.addView(mLoadingView, lp);
        ProgressBar progressBar = new ProgressBar(mActivity);
        // The spinner is a 22dp square centred in the overlay.
        int size = ViewUtils.dpToPx(activity, 22.0F);
        RelativeLayout.LayoutParams progressBarLp = new RelativeLayout.LayoutParams(size, size);
        progressBarLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setIndeterminateDrawable(mActivity.getResources().getDrawable(R.drawable.anim_progressbar_loading));
        mLoadingView.addView(progressBar, progressBarLp);

        // Only the web layer starts visible; the container itself keeps whatever visibility the
        // caller gave it.
        mExceptionView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 设置容器显示状态变化监听
     *
     * @param containerVisibilityChangeListener
     */
    public void setContainerVisibilityChangeListener(OnContainerVisibilityChangeListener containerVisibilityChangeListener) {
        this.mContainerVisibilityChangeListener = containerVisibilityChangeListener;
    }

    /**
     * 检查最新运营活动
     */
    public void checkNewActivities() {
        EnvConfigDetail envConfigDetail = LocaleAnalysis.getInstance().getCurrentState();
        if (!envConfigDetail.isSupport(EnvConfigDetail.SwitchKey.OPERATING_ACTIVITY)) {
            hideContainer();
            return;
        }
        retrieveRecommendationActivities()
                .flatMap(new Func1<RecommendationActivitiesResponse, Observable<OperatingActivityEvent>>() {
                    @Override
                    public Observable<OperatingActivityEvent> call(RecommendationActivitiesResponse rsp) {
                        Observable<OperatingActivityEvent> result;
                        // Example: a first recommendation with currentTime 200 and endTime 150 is
                        // expired, so a second request asks for the last finished activity
                        // instead. Equal times count as still running.
                        if (!CollectionUtils.isEmpty(rsp.items)) {
                            OperatingActivityEvent activity = rsp.items.get(0);
                            boolean isExpired = activity.currentTime > activity.endTime;
                            if (isExpired) {
                                result = retrieveLastFinishActivity();
                            } else {
                                result = Observable.just(activity);
                            }
                        } else {
                            result = retrieveLastFinishActivity();
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OperatingActivityEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure while the network is up hides the whole section; a failure
                        // while offline shows the retryable network error view.
                        if (NetworkUtils.isNetConnected(mActivity)) {
                            hideContainer();
                        } else {
                            showExceptionView(R.string.activities_network_error);
                        }
                    }

                    @Override
                    public void onNext(OperatingActivityEvent activity) {
                        // A null event, or one whose id is -888, hides the container instead of
                        // loading a page.
                        if (activity == null || activity.id == -888) {
                            hideContainer();
                            return;
                        }

                        // isSameActivity zeroes currentTime on both events, so the new event's
                        // value is saved and put back before it becomes the cache. The old cached
                        // event keeps its zero, which has no effect because it is replaced right
                        // here.
                        long currentTime = activity.currentTime;
                        boolean isSameActivity = isSameActivity(mCacheActivity, activity); // 在这里修改 currentTime
                        activity.currentTime = currentTime;
                        mCacheActivity = activity;

                        // 同一活动且已显示时不重复加载
                        if (mWebContainerView.getVisibility() == View.VISIBLE && isSameActivity) {
                            return;
                        }
                        // 将运营活动信息转成 json 字符串,拼接到 url 后
                        showWebView(ActivitiesCommonHelper.appendActivityJson(
                                activity.userActivityManagerUrl, activity));
                    }
                });
    }

    /**
     * 判定两个活动是否相同
     *
     * @param activity1
     * @param activity2
     * @return
     */
    private boolean isSameActivity(OperatingActivityEvent activity1, OperatingActivityEvent activity2) {
        // A null argument counts as different, so the first event received always loads.
        if (activity1 == null || activity2 == null) {
            return false;
        }

        // 由于比较的是除 currentTime 外的字段,因此对 currentTime 进行清零
        activity1.currentTime = 0;
        activity2.currentTime = 0;
        // Equality means the two Gson JSON strings are equal, which covers every field Gson
        // serializes. Both arguments are mutated by the zeroing above.
        Gson gson = new Gson();
        String activity1Json = gson.toJson(activity1);
        String activity2Json = gson.toJson(activity2);
        return activity1Json.equals(activity2Json);
    }

    /**
     * 隐藏容器
     */
    private void hideContainer() {
        mContainer.setVisibility(View.GONE);
        if (mContainerVisibilityChangeListener != null) {
            mContainerVisibilityChangeListener.onContainerVisibilityChange(View.GONE);
        }
    }

    /**
     * 显示容器
     */
    private void showContainer() {
        mContainer.setVisibility(View.VISIBLE);
        if (mContainerVisibilityChangeListener != null) {
            mContainerVisibilityChangeListener.onContainerVisibilityChange(View.VISIBLE);
        }
    }

    /**
     * 显示 WebView
     *
     * @param url
     */
    private void showWebView(String url) {
        // The overlay shows only on the first load. On later loads it stays hidden while the web
        // view is GONE until onSuccess, so the container is blank during a reload.
        mLoadingView.setVisibility(TextUtils.isEmpty(mCacheUrl) ? View.VISIBLE : View.GONE);
        mCacheUrl = url;
        showContainer();
        mExceptionView.setVisibility(View.GONE);
        mWebContainerView.setVisibility(View.GONE);
        mWebContainerView.loadUrl(url, new SimpleLoadListener() {
            @Override
            public void onSuccess() {
                // On success the web layer replaces the loading and error layers, and the
                // container is reported visible again.
                mLoadingView.setVisibility(View.GONE);
                mExceptionView.setVisibility(View.GONE);
                mWebContainerView.setVisibility(View.VISIBLE);
                showContainer();
            }

            @Override
            public void onError(int errorCode) {
                showExceptionView(R.string.activities_load_url_error);
            }
        });
    }

    /**
     * 显示异常视图
     *
     * @param stringId
     */
    public void showExceptionView(int stringId) {
        // Public so callers can show an error directly. The retry button reruns
        // checkNewActivities, which fetches everything again.
        showContainer();
        mExceptionView.setVisibility(View.VISIBLE);
        mWebContainerView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mExceptionView.showException(stringId);
        mExceptionView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNewActivities();
            }
        });
    }

    /**
     * 检索推荐活动: 我的 分类触发
     */
    private Observable<RecommendationActivitiesResponse> retrieveRecommendationActivities() {
        // just("").flatMap defers reading the device parameters and building the request until
        // subscription, so they run on the io scheduler set in checkNewActivities. The ad place is
        // fixed at "1".
        return Observable
                .just("")
                .flatMap(new Func1<String, Observable<RecommendationActivitiesResponse>>() {
                    @Override
                    public Observable<RecommendationActivitiesResponse> call(String s) {
                        String macAddress = NetworkUtils.getMacAddress(App.context()).replaceAll(":", "");
                        String levelTwoChannelId = CommonUtils.getInstallChannelId(App.context());
                        String versionId = CommonUtils.getCurrentGrayUpdateVerId();
                        String sdpAppId = ConstantUtils.SDP_APP_ID;
                        return mOperatingActivitiesDao.getService()
                                .getRecommendationActivities(sdpAppId, "1", macAddress, levelTwoChannelId, versionId, 1);
                    }
                });
    }

    /**
     * 检索上一次已结束的活动
     *
     * @return
     */
    private Observable<OperatingActivityEvent> retrieveLastFinishActivity() {
        // Requests the last finished activity with the same device parameters. It is subscribed
        // only from the flatMap in checkNewActivities, so it also runs on the io thread.
        return Observable
                .just("")
                .flatMap(new Func1<String, Observable<OperatingActivityEvent>>() {
                    @Override
                    public Observable<OperatingActivityEvent> call(String s) {
                        String macAddress = NetworkUtils.getMacAddress(App.context()).replaceAll(":", "");
                        String levelTwoChannelId = CommonUtils.getInstallChannelId(App.context());
                        String versionId = CommonUtils.getCurrentGrayUpdateVerId();
                        String sdpAppId = ConstantUtils.SDP_APP_ID;
                        return mOperatingActivitiesDao.getService()
                                .getLastFinishActivity(sdpAppId, 10, macAddress, levelTwoChannelId, versionId);
                    }
                });
    }

    /**
     * Receives View.VISIBLE or View.GONE on every showContainer or hideContainer call, even when
     * the visibility did not change.
     */
    public interface OnContainerVisibilityChangeListener {
        void onContainerVisibilityChange(int visibility);
    }
}
