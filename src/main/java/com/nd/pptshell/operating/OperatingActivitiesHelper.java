/*
 * Fetches recommended operating-activity popups from a remote service and shows the first
 * unexpired, not yet shown one as a full-size view over the current Activity's window.
 * checkForNewActivities runs the request on an io thread and handles the reply on the main thread;
 * the view is added hidden, loads a configured URL, and becomes visible only when an
 * OptActivityShowDialogEvent arrives through EventBus. At that point the activity id is stored in
 * SharedPreferences so it is not shown again. init must register the event receiver before events
 * can act and release unregisters it; a close event, the close button or a load error removes the
 * view.
 */
package com.nd.pptshell.operating;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.App;
import com.nd.pptshell.appstart.web.LoadListener;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.commonsdk.bean.activities.OperatingActivityEvent;
import com.nd.pptshell.commonsdk.bean.activities.RecommendationActivitiesResponse;
import com.nd.pptshell.commonsdk.dao.impl.OperatingActivitiesDao;
import com.nd.pptshell.event.OptActivityCloseDialogEvent;
import com.nd.pptshell.event.OptActivityShowDialogEvent;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.operating.view.OperatingActivitiesView;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.sdp.imapp.fix.Hack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OperatingActivitiesHelper {

    /**
     * Set by checkForNewActivities and used later to find the container and to create the popup
     * view.
     */
    private Activity mActivity;
    //设计宽度
    private final int DEFAULT_DESIGN_WIDTH = 490;
    //设计高度
    private final int DEFAULT_DESIGN_HEIGHT = 655;

    //窗口View
    private OperatingActivitiesView mOperatingActivitiesView;

    //存储数据
    private SharedPreferences mSharedPreferences;

    /**
     * Supplies the service whose getRecommendationActivities call issues the request.
     */
    private OperatingActivitiesDao mOperatingActivitiesDao;

    //事件接收者
    private EventReceiver mEventReceiver;

    // 当前的活动信息
    private OperatingActivityEvent mOperatingActivity;

    /**
     * The private preferences file holds one activity_<id> flag per activity; the constructor does
     * not register with EventBus, init does.
     */
    public OperatingActivitiesHelper(Context context) {

        mOperatingActivitiesDao = new OperatingActivitiesDao();
        mSharedPreferences = context.getSharedPreferences("OperatingActivitiesHelper", Context.MODE_PRIVATE);
        mEventReceiver = new EventReceiver();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Guarded so repeated init calls do not register twice, which EventBus rejects with an
     * exception.
     */
    public void init() {
        if (!EventBus.getDefault().isRegistered(mEventReceiver)) {
            EventBus.getDefault().register(mEventReceiver);
        }
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(mEventReceiver)) {
            EventBus.getDefault().unregister(mEventReceiver);
        }
    }

    /**
     * The activity is stored before the support check, so later container lookups use it even when
     * nothing is requested.
     */
    public void checkForNewActivities(Activity activity) throws IllegalArgumentException {

        mActivity = activity;
        // 校验是否支持 活动
        EnvConfigDetail env = LocaleAnalysis.getInstance().getCurrentState();
        // Returns without any request when the current locale configuration disables operating
        // activities.
        if (!env.isSupport(EnvConfigDetail.SwitchKey.OPERATING_ACTIVITY)) {
            return;
        }

        // The request runs on an io thread and its reply is delivered on the main thread, where
        // views can be added.
        retrieveRecommendationActivities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecommendationActivitiesResponse>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures are only printed, so no popup appears.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(RecommendationActivitiesResponse recommendationActivitiesResponse) {
                        // When the response reports no items nothing is shown.
                        if (CollectionUtils.isEmpty(recommendationActivitiesResponse.items)) {
                            return;
                        }

                        // Only the first item is considered; for example currentTime 100 and
                        // endTime 200 passes the expiry test, while equal times fail it.
                        OperatingActivityEvent event = recommendationActivitiesResponse.items.get(0);
                        //检查活动是否过期
                        boolean isOpen = event.currentTime < event.endTime;
                        // 获取是否应该显示
                        isOpen = isOpen && getOperatingActivityVisible(event.id);

                        // Both must hold: not expired, and not marked as shown, an unset flag
                        // counting as showable.
                        if (isOpen) {
                            addActivitiesViewToContainer(event);
                        }
                    }
                });
    }

    //获取活动弹窗容器,并且监听
    private ViewGroup getContainer() {
        ViewGroup container;

        // Inside an ActivityGroup the popup goes on the currently shown child activity's window
        // rather than the group's own.
        if (mActivity instanceof ActivityGroup) {
            ActivityGroup group = (ActivityGroup) mActivity;
            container = (ViewGroup) group.getCurrentActivity().getWindow().getDecorView()
                    .getRootView();
        } else {
            container = (ViewGroup) mActivity.getWindow().getDecorView().getRootView();
        }

        final ViewGroup group = container;
        // Each child added to or removed from the container brings the popup back to the front so
        // other views cannot cover it; each call replaces any listener set earlier.
        container.setOnHierarchyChangeListener(new ViewGroup
                .OnHierarchyChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                if (mOperatingActivitiesView != null) {
                    group.bringChildToFront(mOperatingActivitiesView);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if(mOperatingActivitiesView != null){
                    group.bringChildToFront(mOperatingActivitiesView);
                }
            }
        });
        return container;
    }

    //获取活动弹窗信息
    private Observable<RecommendationActivitiesResponse> retrieveRecommendationActivities() {
        // The placeholder value defers gathering the MAC address, channel and version until
        // subscription, so they are read on the io thread before flatMap issues the service call.
        Observable<RecommendationActivitiesResponse> observable = Observable.just("")
                .flatMap(new Func1<String, Observable<RecommendationActivitiesResponse>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Observable<RecommendationActivitiesResponse> call(String s) {
                        // Colons are stripped before sending, so 0A:1B:2C becomes 0A1B2C.
                        String macAddress = NetworkUtils.getMacAddress(App.context()).replaceAll(":", "");
                        String levelTwoChannelId = CommonUtils.getInstallChannelId(App.context());
                        String versionId = CommonUtils.getCurrentGrayUpdateVerId();
                        String sdpAppId = ConstantUtils.SDP_APP_ID;

                        return mOperatingActivitiesDao.getService().getRecommendationActivities(sdpAppId, "1", macAddress, levelTwoChannelId,
                                versionId, 1);
                    }
                });
        return observable;
    }

    //添加活动弹窗view
    private void addActivitiesViewToContainer(OperatingActivityEvent event) {
        // Any popup already shown is removed first, so at most one exists.
        removeActivitiesViewInContainer();

        int width = event.width;
        int height = event.height;
        // If either size is zero both fall back to the design defaults of 490 by 655.
        if (width == 0 || height == 0) {
            width = DEFAULT_DESIGN_WIDTH;
            height = DEFAULT_DESIGN_HEIGHT;
        }

        // 保存当前活动数据
        mOperatingActivity = event;

        //在View里呈现
        mOperatingActivitiesView = new OperatingActivitiesView(mActivity);
        // Sizes are halved with truncation; the defaults 490 by 655 give a 245 by 327 web
        // container.
        mOperatingActivitiesView.setWebContainerSize((int) (width / 2.0f), (int) (height / 2.0f));
        mOperatingActivitiesView.setOnCloseClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                removeActivitiesViewInContainer();
                // Removal happens before the close is reported to analytics.
                DataAnalysisHelper.getInstance().getOperatingActivityDataHelper().eventPopWindowOperation(2);
            }
        });

        // -1 is MATCH_PARENT for both dimensions, so the popup view covers the whole container.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        getContainer().addView(mOperatingActivitiesView, layoutParams);

        EnvConfigDetail env = LocaleAnalysis.getInstance().getCurrentState();
        // Kept GONE while loading; only an OptActivityShowDialogEvent makes it visible.
        mOperatingActivitiesView.setVisibility(View.GONE);
        mOperatingActivitiesView.loadUrl(env.OPERATING_ACTIVITY_POP_WINDOW_URL, new LoadListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int process) {

            }

            @Override
            public void onError(int errorCode) {
                // A failed page load removes the view, so it never appears.
                removeActivitiesViewInContainer();
            }
        });
    }

    //移除活动弹窗view
    private void removeActivitiesViewInContainer() {
        try {
            // An exception from the lookup or removal is printed and leaves the field still set.
            if (mOperatingActivitiesView != null) {
                getContainer().removeView(mOperatingActivitiesView);
                mOperatingActivitiesView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置(弹窗)是否可显示
    private void setOperatingActivityVisible(int id, boolean isVisible) {
        // commit writes synchronously; for example id 7 stores false under activity_7.
        mSharedPreferences.edit().putBoolean("activity_" + id, isVisible).commit();
    }

    //获取(弹窗)是否可显示
    private boolean getOperatingActivityVisible(int id) {
        // Ids never stored default to true, meaning the popup may be shown.
        return mSharedPreferences.getBoolean("activity_" + id, true);
    }

    /**
     * 事件接收者
     */
    public class EventReceiver { // public: EventBus calls its methods by reflection

        private EventReceiver() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Sticky, so a close event posted before init is still delivered on registration; handled
         * on the main thread because it removes views.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onEvent(OptActivityCloseDialogEvent optActivityCloseDialogEvent) {
            if (mOperatingActivitiesView != null) {
                removeActivitiesViewInContainer();
            }
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onEvent(OptActivityShowDialogEvent optActivityShowDialogEvent) {
            // Visibility, analytics and the shown flag apply only when a popup view exists.
            if (mOperatingActivitiesView != null) {
                mOperatingActivitiesView.setVisibility(View.VISIBLE);
            }

            if (mOperatingActivitiesView != null) {
                // 统计弹窗显示
                DataAnalysisHelper.getInstance().getOperatingActivityDataHelper().eventShowPopWindow(mOperatingActivity);

                // 记录已显示,不再弹出
                if (mOperatingActivity != null) {
                    // Marks this activity as shown so later checks skip it even after restarts.
                    setOperatingActivityVisible(mOperatingActivity.id, false);
                }
            }
        }
    }
}
