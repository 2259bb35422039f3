/*
 * Drives the splash screen. setContentView picks the bubble animation or a white background by
 * mIsDisney. onBeforeCreate posts a sticky event when the launch intent carries a URI. onCreate
 * registers a listener with AppFactory; once the initial tasks end, it stores any custom scheme
 * page and then, on the UI thread, resolves the "launcher" environment value. An empty or invalid
 * launcher shows a dialog that closes the activity. Otherwise goPage navigates, at once or after
 * DELAY_TIME, and sets isSuccessGoNext so that the next onPause finishes the splash.
 */
package com.nd.pptshell.appstart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.pptshell.R;
import com.nd.pptshell.appstart.view.LaunchBubbleImageView;
import com.nd.pptshell.event.SchemaStartUpEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.titlebar.TitleBarUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.delegate.CustomSchemeURIUtil;
import com.nd.smartcan.appfactory.vm.InitialTaskManager;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * The type Splash activity delegate.
 */
public class SplashActivityDelegate {
    /**
     * The Constant TAG.
     */
    private static final String TAG = "SplashActivityDelegate";

    /**
     * The Constant DELAY_TIME.
     */
    private static final int DELAY_TIME = 1500;
    /**
     * Chooses both the background style in setContentView and whether goNextPage waits DELAY_TIME
     * before navigating.
     */
    private static boolean mIsDisney;

    public SplashActivityDelegate() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 背景设置
     *
     * @param activity 首页activity对象
     */
    public static void setContentView(Activity activity) {
        // The sizes logged next are read from ConstantUtils after this calculation.
        ScreenUtils.calculateScreenSize(activity);
        Log.d("######","屏幕分辨率：" + ConstantUtils.SCREEN_REAL_HEIGHT + "x" + ConstantUtils.SCREEN_REAL_WIDTH);
        activity.setContentView(R.layout.pptshell_launch_layout);

        TitleBarUtils.requestFullScreen(activity);

        LaunchBubbleImageView bubbleImageView = (LaunchBubbleImageView) activity.findViewById(R
                .id.launch_bubble_view);
        if(mIsDisney) {
            // 设置背景显示，并提供气泡动画
            bubbleImageView.setVisibility(View.VISIBLE);
            bubbleImageView.setNeedTopMax(true);
            // 适配图片坐标与动画
            bubbleImageView.setMaxTopOffset(ScreenUtils.dip2px(activity, 21));
            bubbleImageView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.pptshell_launch_bubble_anim));
            activity.getWindow().setBackgroundDrawableResource(R.drawable.pptshell_launch_layer);
        } else {
            bubbleImageView.setVisibility(View.GONE);
            // 不是迪斯尼要设置背景为白色
            activity.getWindow().setBackgroundDrawableResource(android.R.color.white);
        }
    }

    /**
     * 发送主页面启动事件
     *
     * @param activity the activity
     */
    public static void onBeforeCreate(Activity activity) {
        // Only an intent whose data URI is non-null produces an event.
        sendSchemaEvent(activity.getIntent());
    }

    /**
     * 库初始化
     *
     * @param activity              the activity
     * @param gotoNextPageMesage    the goto next page mesage
     * @param confirmMessage        the confirm message
     */
    public static void onCreate(final Activity activity, final int gotoNextPageMesage,
                                final int confirmMessage) {
        Log.i("appPerformance", "动态换肤等待开始----------------------");
        // The listener navigates even when isAllDone is false; unfinished tasks only produce a
        // warning.
        AppFactory.instance().setInitialTaskListener(new InitialTaskManager.IInitailTaskListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void done(boolean isAllDone) {
                Log.i("appPerformance", "IInitailTaskListener begin ----------------------");
                if (!isAllDone) {
                    Log.w(TAG, "Some initial task have not done");
                }

                String customNextPath = CustomSchemeURIUtil.getSchemeUri(activity);
                // A null path means the normal launcher flow; otherwise the path is stored as the
                // scheme page before navigation.
                if (null == customNextPath) {
                    Log.w(TAG, "Custom Scheme URI不合法,走正常流程!");
                } else {
                    AppFactory.instance().getApfExtendBusiness().getApfSchemeUri().setSchemePage(customNextPath);
                }

                // Posting through runOnUiThread keeps goNextPage, which shows dialogs and opens
                // pages, on the UI thread whichever thread calls done.
                activity.runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        Log.i("appPerformance", "IInitailTaskListener runOnUiThread ----------------------");
                        goNextPage(activity, gotoNextPageMesage, confirmMessage);
                    }
                });


            }
        });
    }


    public static void onResume(Activity activity) {

    }


    /**
     * Static, so it is shared by every splash instance. goPage sets it to true, an invalid
     * launcher sets it to false, and onPause resets it after finishing.
     */
    static private boolean isSuccessGoNext = false;

    public static void onPause(Activity activity) {
        // The splash finishes on the first pause after navigation succeeds; resetting the flag
        // stops a later pause from finishing again.
        if (isSuccessGoNext) {
            Log.w("SplashActivity", "onPause finish self ");
            activity.finish();
            isSuccessGoNext = false;
        }
    }



    public static void onKeyDown(int keyCode, KeyEvent event) {

    }


    /**
     * Go next page.
     *
     * @param activity           the activity
     * @param gotoNextPageMesage the goto next page mesage
     * @param confirmMessage     the confirm message
     */
    private static void goNextPage(final Activity activity, int gotoNextPageMesage,
                                   int confirmMessage) {
        Log.i("appPerformance", "动态换肤等待结束----------------------");
        // The queued tasks run before the launcher value is read.
        AppFactory.instance().callTask(activity);

        final String launcherUrl = AppFactory.instance().getEnvironment("launcher");
        LogHandler.i(TAG, " launcherUrl value is " + launcherUrl);
        // An empty value, or one that isValidPageUrl rejects, leads to the dialog; its message and
        // button text are the resource ids passed into onCreate.
        if (TextUtils.isEmpty(launcherUrl)
                || !AppFactory.instance().isValidPageUrl(new PageUri(launcherUrl))) {
            isSuccessGoNext = false;
            new AlertDialog.Builder(activity).setMessage(gotoNextPageMesage).setPositiveButton
                    (confirmMessage, new DialogInterface.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                    // The activity finishes when the button is pressed, whether or not a dialog
                    // object was supplied.
                    activity.finish();
                }
            }).create().show();
        } else {
            if (mIsDisney) {
                // 显示首页Logo一定时间
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call() {
                        goPage(activity, launcherUrl);
                    }
                }, DELAY_TIME, TimeUnit.MILLISECONDS);
            } else {
                goPage(activity, launcherUrl);
            }

        }
    }

    private static void goPage(Activity activity, String launcherUrl) {
        // Set before navigating, so the onPause caused by the new page sees it as true.
        isSuccessGoNext = true;
        // Records an end-of-splash tracing point stamped with the current time in milliseconds.
        DataCollection.stopMethodTracing(activity, "appFactoryPerformance", "app_life_times" +
                "plash_end_gopage_next", "" + System.currentTimeMillis());

        // A value beginning with "http" or "local" is opened through the application context; any
        // other value goes through the activity. For example, a value starting with https also
        // matches the "http" prefix.
        if (launcherUrl.startsWith("http") || launcherUrl.startsWith("local")) {
            AppFactory.instance().goPage(activity.getApplicationContext(), launcherUrl);
        } else {
            Log.d("#####","准备跳转到主页:" + launcherUrl);
            AppFactory.instance().goPage(activity, launcherUrl);
        }
        Log.w("appPerformance", " end SplashActivity  onPostExecute \nisSuccessGoNext: " +
                isSuccessGoNext + "\nlauncherUrl: " + launcherUrl);
    }


    /**
     * 构建Schema 启动事件
     *
     * @param intent intent导航
     */
    private static void sendSchemaEvent(Intent intent) {
        // Sets the global flag and posts a sticky event, so subscribers that register later still
        // receive the launch URI.
        if (null != intent && null != intent.getData()) {
            GlobalParams.isSchemaSetup = true;
            EventBus.getDefault().postSticky(new SchemaStartUpEvent(intent.getData()));
        }
    }
}
