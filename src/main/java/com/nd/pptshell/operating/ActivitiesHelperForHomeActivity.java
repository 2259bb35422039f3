/*
 * Drives the home screen's two operating-activity entry points from the recommendation service: a
 * pop-up page for ad place "1" and a Lottie floating button for ad place "3". Each check first
 * consults the locale switch for operating activities. It then fetches on the io scheduler and
 * handles only the first returned item on the main thread. The floating button keeps the last
 * loaded animation URL, so repeated checks only restart playback. Its click re-queries the service
 * to confirm the activity is still running before opening its link. mCheckExpiredHandler and
 * mCheckExpiredSubscription together let only the latest click act on its result.
 */
package com.nd.pptshell.operating;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieListener;
import com.nd.pptshell.ActivityStack;
import com.nd.pptshell.App;
import com.nd.pptshell.LoadUrlActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.view.LottieAnimationView;
import com.nd.pptshell.commonsdk.bean.activities.OperatingActivityEvent;
import com.nd.pptshell.commonsdk.bean.activities.RecommendationActivitiesResponse;
import com.nd.pptshell.commonsdk.dao.impl.OperatingActivitiesDao;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.operating.activity.ActivitiesPopWindowActivity;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.ToastHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @desc: 运营活动 首页帮助类
 */

public class ActivitiesHelperForHomeActivity {
    private OperatingActivitiesDao mOperatingActivitiesDao;
    private LottieAnimationView mFloatingButton;
    private ActivitiesStateHelper mOperatingActivitiesStateHelper;
    private final Context mContext;
    /**
     * URL of the animation currently loaded into the button. It stays empty until the first
     * showFloatingButton, and is compared there to skip reloading the same animation.
     */
    private String mLottieAnimUrl;

    /**
     * Main-looper handler created lazily on the first click. Click results are posted through it
     * so that a later click can discard them with removeCallbacksAndMessages.
     */
    private Handler mCheckExpiredHandler;

    /**
     * Request started by the latest click, so a later click can cancel it while in flight.
     */
    private Subscription mCheckExpiredSubscription;

    /**
     * The button belongs to the caller's layout; this helper only changes its visibility,
     * animation and click listener.
     */
    public ActivitiesHelperForHomeActivity(Context context, LottieAnimationView floatingButton) {
        mContext = context;
        mOperatingActivitiesDao = new OperatingActivitiesDao();
        mOperatingActivitiesStateHelper = new ActivitiesStateHelper(context);
        mFloatingButton = floatingButton;
    }

    /**
     * 检查弹窗类型运营活动
     *
     * @param activity
     */
    public void checkPopWindowTypeActivity(final Activity activity) {
        EnvConfigDetail envConfigDetail = LocaleAnalysis.getInstance().getCurrentState();
        // When the switch is off, nothing is fetched and an already open pop-up is left as it is.
        if (!envConfigDetail.isSupport(EnvConfigDetail.SwitchKey.OPERATING_ACTIVITY)) {
            return;
        }
        retrieveRecommendationActivities("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecommendationActivitiesResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(RecommendationActivitiesResponse rsp) {
                        // Only the first item counts. It is shown when the server's currentTime is
                        // strictly before endTime and ActivitiesStateHelper reports this id as
                        // visible. For example, currentTime 100 with endTime 100 gives no pop-up.
                        if (!CollectionUtils.isEmpty(rsp.items)) {
                            OperatingActivityEvent operatingActivity = rsp.items.get(0);
                            boolean visibility = operatingActivity.currentTime < operatingActivity.endTime;
                            visibility = visibility && mOperatingActivitiesStateHelper
                                    .getOperatingActivityVisible(operatingActivity.id);
                            if (visibility) {
                                showPopWindow(activity, operatingActivity);
                            }
                        }
                    }
                });
    }

    /**
     * 检索推荐活动
     *
     * @param adPlaceType 位置id
     */
    private Observable<RecommendationActivitiesResponse> retrieveRecommendationActivities(final String adPlaceType) {
        // Observable.just("").flatMap defers reading the MAC address, channel id and version id,
        // and building the service call, until subscription. With subscribeOn(Schedulers.io())
        // that work therefore runs on the io thread, not the caller's. The MAC address is sent
        // with its colons stripped, so "aa:bb:cc" becomes "aabbcc".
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
                                .getRecommendationActivities(sdpAppId, adPlaceType, macAddress, levelTwoChannelId, versionId, 1);
                    }
                });
    }

    /**
     * 显示弹出窗口
     *
     * @param activity
     */
    private void showPopWindow(Activity context, OperatingActivityEvent activity) {
        // The pop-up opens only while a tab activity is on top. Before starting a new pop-up, it
        // asks ActivityStack to finish any open ActivitiesPopWindowActivity.
        if (ActivitiesCommonHelper.isCurrentInHomeActivity()) {
            hidePopWindow();
            ActivitiesPopWindowActivity.start(context, activity.width, activity.height,
                    activity.linkUrl, activity.id);
        }
    }

    /**
     * 隐藏弹出窗口
     */
    private void hidePopWindow() {
        ActivityStack.getInstance().finishActivity(new Class[]{ActivitiesPopWindowActivity.class});
    }

    public void checkFloatingButtonTypeActivity() {
        EnvConfigDetail envConfigDetail = LocaleAnalysis.getInstance().getCurrentState();
        if (!envConfigDetail.isSupport(EnvConfigDetail.SwitchKey.OPERATING_ACTIVITY)) {
            // With the switch off, the button is hidden at once and no request is made.
            hideFloatingButton();
            return;
        }
        retrieveRecommendationActivities("3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecommendationActivitiesResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideFloatingButton();
                    }

                    @Override
                    public void onNext(RecommendationActivitiesResponse rsp) {
                        // The button stays visible only if the first item is unexpired and its
                        // dentryId resolves to a non-empty file URL. Every other outcome hides it,
                        // including an empty list, as does onError.
                        boolean showFloatingButton = false;
                        if (!CollectionUtils.isEmpty(rsp.items)) {
                            OperatingActivityEvent activity = rsp.items.get(0);
                            if (activity.currentTime < activity.endTime) {
                                String lottieAnimFileUrl = FilePathUtils.getCsFileUrl(activity.dentryId);
                                if (!TextUtils.isEmpty(lottieAnimFileUrl)) {
                                    showFloatingButton(lottieAnimFileUrl);
                                    showFloatingButton = true;
                                }
                            }
                        }
                        if (!showFloatingButton) {
                            hideFloatingButton();
                        }
                    }
                });
    }

    /**
     * 显示浮动按钮
     *
     * @param lottieAnimUrl 动画url
     */
    private void showFloatingButton(String lottieAnimUrl) {
        mFloatingButton.setVisibility(View.VISIBLE);
        // The animation source and both listeners are set only when the URL changes; for the same
        // URL the existing animation just resumes.
        if (TextUtils.isEmpty(mLottieAnimUrl) || !mLottieAnimUrl.equals(lottieAnimUrl)) {
            mLottieAnimUrl = lottieAnimUrl;
            mFloatingButton.setAnimationFromUrl(mLottieAnimUrl); // 从服务器获取动画
            mFloatingButton.loop(true); // 循环播放
            mFloatingButton.playAnimation();
            mFloatingButton.setOnFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable result) {
                    // If the remote animation fails to load, the bundled turntable asset is played
                    // instead.
                    mFloatingButton.clearAnimation();
                    mFloatingButton.setAnimation("lottie_operating_activities/turntable.json");
                    mFloatingButton.playAnimation();
                }
            });
            mFloatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFloatingButtonClick();
                }
            });
        } else {
            mFloatingButton.playAnimation();
        }
    }

    /**
     * 隐藏浮动按钮
     */
    private void hideFloatingButton() {
        mFloatingButton.setVisibility(View.GONE);
    }

    /**
     * 浮动按钮点击事件
     */
    private void onFloatingButtonClick() {
        // Nothing happens when ClickResponseHelper rejects the click.
        if (ClickResponseHelper.getInstance(mContext).onClick()) {
            if (mCheckExpiredHandler == null) {
                mCheckExpiredHandler = new Handler(Looper.getMainLooper());
            }
            // Drops results of earlier clicks that are still queued or in flight, so only the
            // latest click opens a page or shows a toast.
            mCheckExpiredHandler.removeCallbacksAndMessages(null);
            if (mCheckExpiredSubscription != null) {
                mCheckExpiredSubscription.unsubscribe();
                mCheckExpiredSubscription = null;
            }

            // Without a network, only the error toast appears. The earlier request was already
            // cancelled above, so no old result follows it.
            if (!NetworkUtils.isNetConnected(mContext)) {
                ToastHelper.showShortToast(mContext, R.string.network_error);
            } else {
                mCheckExpiredSubscription = retrieveRecommendationActivities("3")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<RecommendationActivitiesResponse>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Posting through the handler, instead of acting here, lets a
                                // later click remove this toast before it runs.
                                mCheckExpiredHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showShortToast(mContext, R.string.network_error);
                                    }
                                });
                            }

                            @Override
                            public void onNext(final RecommendationActivitiesResponse response) {
                                mCheckExpiredHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Here an item is expired only when currentTime exceeds
                                        // endTime, so equal times still open the link, although
                                        // the display check hides the button in that case. An
                                        // unexpired item with an empty linkUrl falls through to
                                        // the expired toast and hides the button, just like an
                                        // empty list.
                                        boolean isExpired = true;
                                        if (!CollectionUtils.isEmpty(response.items)) {
                                            OperatingActivityEvent activity = response.items.get(0);
                                            isExpired = activity.currentTime > activity.endTime;
                                            if (!isExpired && !TextUtils.isEmpty(activity.linkUrl)) {
                                                // The link opens with event_id and
                                                // lottery_ticket_item_type_id appended, and entering
                                                // is reported to DataAnalysisHelper with the value
                                                // 1.
                                                LoadUrlActivity.startActivity(mContext, "",
                                                        ActivitiesCommonHelper.appendActivityParams(activity.linkUrl, activity));
                                                DataAnalysisHelper.getInstance()
                                                        .getOperatingActivityDataHelper()
                                                        .eventEnterActivity(1);
                                                return;
                                            }
                                        }
                                        CommonToast.showLongToast(mContext, mContext.getString(R.string.activities_expired));
                                        hideFloatingButton(); // 隐藏
                                    }
                                });
                            }
                        });
            }
        }
    }
}
