/*
 * Shows an operating-activity web page in a full-screen popup Activity that opens and closes with
 * no transition animation, launched through start. onCreate finishes at once unless the home
 * screen is current; otherwise it reads the intent extras, registers with EventBus, and sizes and
 * loads the web container while keeping it hidden. The page becomes visible only when a sticky
 * OptActivityShowDialogEvent arrives. A close click or an OptActivityCloseDialogEvent records the
 * id as hidden through ActivitiesStateHelper and then finishes. A load error, or losing the
 * network before the page is shown, also finishes the popup.
 */
package com.nd.pptshell.operating.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.appstart.web.LoadListener;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.event.NetworkStateChangeEvent;
import com.nd.pptshell.event.OptActivityCloseDialogEvent;
import com.nd.pptshell.event.OptActivityShowDialogEvent;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.operating.ActivitiesCommonHelper;
import com.nd.pptshell.operating.ActivitiesStateHelper;
import com.nd.pptshell.operating.view.ActivitiesPopWindowView;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:运营活动弹框界面
 */

public class ActivitiesPopWindowActivity extends BaseActivity {
    /**
     * Design size in pixels, used when the caller passes no window size or a zero dimension.
     */
    private final int DEFAULT_DESIGN_WIDTH = 490;
    private final int DEFAULT_DESIGN_HEIGHT = 655;

    private ActivitiesPopWindowView mPopWindow;
    private int mWindowWidth; //PPT窗口大小
    private int mWindowHeight;

    private String mActivityUrl;
    private int mActivityId;

    private ActivitiesStateHelper mOperatingActivitiesStateHelper;

    public static void start(Activity activity, int width, int height,
                             String url,int activityId) {
        Intent intent = new Intent(activity, ActivitiesPopWindowActivity.class);
        intent.putExtra("windowWidth", width);
        intent.putExtra("windowHeight", height);
        intent.putExtra("activityUrl",url);
        intent.putExtra("activityId",activityId);
        activity.startActivity(intent);
        // Zero animation resources make the popup appear with no transition; finish does the same
        // when it closes.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips EventBus registration, so onDestroy's isRegistered check has to
        // cover an instance that never registered.
        if (!ActivitiesCommonHelper.isCurrentInHomeActivity()) {
            finish();
            return;
        }

        hideSystemUI();
        setContentView(R.layout.activity_opreating_activities_pop_window);
        mPopWindow = (ActivitiesPopWindowView) findViewById(R.id.v_pop_window);

        initData();
        initView();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The empty body swallows the back key, so only the close button or the events below can close
     * the popup.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initData() {
        // The guard prevents a double registration; onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mWindowWidth = getIntent().getIntExtra("windowWidth", DEFAULT_DESIGN_WIDTH);
        mWindowHeight = getIntent().getIntExtra("windowHeight", DEFAULT_DESIGN_HEIGHT);
        mActivityUrl = getIntent().getStringExtra("activityUrl");
        // A missing id defaults to 0, and 0 is then the id whose visibility flag is stored.
        mActivityId = getIntent().getIntExtra("activityId",0);
        mOperatingActivitiesStateHelper = new ActivitiesStateHelper(this);
    }


    private void initView() {
        int windowWidth = mWindowWidth;
        int windowHeight = mWindowHeight;
        // If either dimension is zero, both fall back to the design size, so the ratio below never
        // divides by zero.
        if (windowWidth == 0 || windowHeight == 0) {
            windowWidth = DEFAULT_DESIGN_WIDTH;
            windowHeight = DEFAULT_DESIGN_HEIGHT;
        }

        // The width scales the screen width by windowWidth/720, and the height keeps the window's
        // aspect ratio. Example: screen 1080, window 490x655 gives width 1080*490/720 = 735 and
        // height 655*735/490 = 982.5, cast to 982.
        float factor = ScreenUtils.getScreenWidth(mContext) * windowWidth / 720f;
        float width = factor;
        float height = windowHeight * width / windowWidth;

        mPopWindow.setWebContainerSize((int) width, (int) height);

        mPopWindow.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding is stored before finishing, so getOperatingActivityVisible for this id
                // returns false from then on.
                mOperatingActivitiesStateHelper.setOperatingActivityVisible(mActivityId,false);
                ActivitiesPopWindowActivity.this.finish();
                //上报H5关闭事件
                DataAnalysisHelper.getInstance().getOperatingActivityDataHelper().eventPopWindowOperation(2);
            }
        });


        EnvConfigDetail envConfigDetail = LocaleAnalysis.getInstance().getCurrentState();
        // The view stays hidden while loading; only OptActivityShowDialogEvent makes it visible.
        mPopWindow.setVisibility(View.GONE);
        // The page URL comes from the current locale environment config; the intent's activityUrl
        // is used only in the show analytics event.
        mPopWindow.loadUrl(envConfigDetail.OPERATING_ACTIVITY_POP_WINDOW_URL, new LoadListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int newProgress) {

            }

            @Override
            public void onError(int errorCode) {
               // A failed load closes the popup without marking the id hidden.
               finish();
            }
        });
    }


    /**
     * Because the subscription is sticky, a close event posted before registration still closes
     * the popup.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEvent(OptActivityCloseDialogEvent event){
        mOperatingActivitiesStateHelper.setOperatingActivityVisible(mActivityId,false);
        finish();
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEvent(OptActivityShowDialogEvent event){
        if(mPopWindow != null){
            // Reports the show to analytics with the id and URL from the intent, each time the
            // event arrives.
            mPopWindow.setVisibility(View.VISIBLE);
            DataAnalysisHelper.getInstance().getOperatingActivityDataHelper().eventShowPopWindow(mActivityId,mActivityUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkStateChangeEvent event){
        // Going offline closes the popup only while the page is still hidden; a visible popup
        // stays open.
        if(!event.netAvailable){
            if(mPopWindow == null){
                finish();
            }else if(mPopWindow.getVisibility() != View.VISIBLE){
                finish();
            }
        }
    }
}
