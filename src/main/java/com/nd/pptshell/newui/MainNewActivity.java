/*
 * Hosts the main remote-control screen through a HostNewFragment while a connection exists, and
 * finishes itself as soon as it enters disconnected mode. It may only be opened through start(),
 * which passes through ReorderActivityHelper; onCreate and onNewIntent throw on any other intent.
 * A separate sticky subscriber, registered before super.onCreate, switches the screen into
 * connected mode when a connection succeeds. The activity keeps the screen orientation in step
 * with the mode, maps the volume keys to page turning, forwards permission and activity results to
 * the fragment, and writes recorded videos and their thumbnails into the MediaStore.
 */
package com.nd.pptshell.newui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nd.ppt.guide.ViewGuide;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.event.AnswerProcessCloseEvent;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.FileResumeReceiveExistEvent;
import com.nd.pptshell.event.InteractClassEvent;
import com.nd.pptshell.event.MainActConnectFailedEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.event.TransferFileEvent;
import com.nd.pptshell.event.UserChangeEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.helper.ReorderActivityHelper;
import com.nd.pptshell.other.listener.MainActivityInteractionListener;
import com.nd.pptshell.slidemenu.feedback.WebIMRequest;
import com.nd.pptshell.tools.Page.PageTool;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.interactclass.ResponseInteractHelper;
import com.nd.pptshell.tools.quickvideo.QuickVideoHelper;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.PPTShellFileType;
import com.nd.pptshell.util.PermissionUtils;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.videoquick.bean.VideoInfo;
import com.nd.smartcan.accountclient.CurrentUser;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainNewActivity extends BaseActivity implements MainActivityInteractionListener, PermissionUtils.OnPermissionRequestCallBack {
    /**
     * The mode begins as disconnected, initData sets it to connected during onCreate, and onCreate
     * sets it back, finishing the activity, when GlobalParams reports no connection. Key, touch,
     * permission and result routing all branch on it.
     */
    private final int MODE_DISCONNECTED = 0;
    private final int MODE_CONNECTED = 1;

    /**
     * Read in onNewIntent with a default of true, so an intent without this extra plays the full
     * slide-in; false plays only the exit slide.
     */
    public static String EXTRA_IS_PERFORM_ACTIVITY_OPEN_ENTER_ANIMATION = "is_perform_activity_open_enter_animation";

    private int mViewMode = MODE_DISCONNECTED;
    // 个人信息数据
    private CurrentUser mCurrentUser;

    // ================控件=============//
    private HostNewFragment mHostFragment;

    // ==============逻辑============//
    private VideoInfo mVideoInfo = null;
    /**
     * mVideoName holds the file name of the last recorded video. mVideoId is overwritten by
     * initCommonContentValues and read by insertVideoThumbToMediaStore to tie the thumbnail row to
     * the video row.
     */
    private String mVideoName = "";
    private int mVideoId = 0;
    private QuickVideoHelper mQuickVideoHelper;

    /**
     * Bound to the main looper; onDestroy removes all of its callbacks, so the delayed
     * hideSystemUI and sync-dialog runnables never run after destruction.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Held in a field so the same instance that onCreate registers is the one onDestroy
     * unregisters.
     */
    private OnConnectListener mOnConnectSucListener = new OnConnectListener();

    /**
     * 非正常方式打开页面，直接抛出异常
     */
    private void checkLaunchMode(Intent intent) {
        // Called from both onCreate and onNewIntent, so every launch path other than the reorder
        // helper used by start() fails with a RuntimeException.
        if (!ReorderActivityHelper.isRecorderIntent(intent)) {
            String className = MainNewActivity.class.getSimpleName();
            throw new RuntimeException(String.format("start %s only support call %s.start method.", className, className));
        }
    }

    public class OnConnectListener {
        /**
         * Sticky, so a ConnectSuccessEvent posted before registration is delivered at once when
         * onCreate registers this listener.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
        public void onEvent(ConnectSuccessEvent event) {
            switch2ConnectMode();
            hideLinkRelDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //连接成功时切换到连接模式
        if (!EventBus.getDefault().isRegistered(mOnConnectSucListener)) {
            EventBus.getDefault().register(mOnConnectSucListener);
        }

        super.onCreate(savedInstanceState);
        // The check runs only after super.onCreate, so a bad intent throws once the base activity
        // has been created.
        checkLaunchMode(getIntent());

        setContentView(R.layout.activity_main_new);
        initViews();
        // initData unconditionally switches to connected mode. The check below undoes that and
        // finishes the activity when no connection exists.
        initData();

        if (!GlobalParams.isConnected()) {
            Log.d("@@@@@", "未连接情况下进入，直接关闭");
            switch2DisconnectedMode();
        }
    }

    private void initViews() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        //设置首页
        mHostFragment = new HostNewFragment();
        //布局中放置Fragment
        transaction.replace(R.id.content_container, mHostFragment, HostNewFragment.class.getSimpleName()).commit();
    }

    private void initData() {
        // The orientation is stored in two global holders, and the screen metrics are recomputed
        // before anything reads them. onConfigurationChanged repeats both steps on rotation.
        ConstantUtils.isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ScreenUtils.setMainOrientation(getResources().getConfiguration().orientation);
        computeScreenSize();

        mQuickVideoHelper = new QuickVideoHelper(this);
        WebIMRequest.getInstance().requestServiceId();

        //直接切换到连接模式
        switch2ConnectMode();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra counts as true and plays the full slide-in animation; false plays only
        // the exit slide.
        if (intent.getBooleanExtra(EXTRA_IS_PERFORM_ACTIVITY_OPEN_ENTER_ANIMATION, true)) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            overridePendingTransition(0, R.anim.slide_out_left);
        }
        setIntent(intent);
        checkLaunchMode(intent);
        // mContext comes from BaseActivity and is cast here, because the helper needs an Activity
        // to refocus.
        ReorderActivityHelper.bringFocusToActivityIfNeeded((Activity) mContext, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A connection lost while still in connected mode posts the sticky failure event only when
        // none of the failure, linking or loading dialogs is already showing, so the same loss is
        // not reported twice.
        if (!GlobalParams.isConnected() && mViewMode != MODE_DISCONNECTED && !isFailureDialogShowing() && !isLinkingDialogShowing() && !isLoadingDialogShowing()) {
            EventBus.getDefault().postSticky(new MainActConnectFailedEvent());
        }
        //如果未连接，并且横屏，那么变更为竖屏。
        if (mViewMode == MODE_DISCONNECTED && !ScreenUtils.getScreenOrientation(this)) {
            ScreenUtils.changeScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        }
        // Delayed by 200 ms. The isFinishing check skips the work if the activity is closing by
        // then; system UI is hidden only when the main screen is not meant to be portrait.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !ScreenUtils.isMainActPort()) {
                    hideSystemUI();
                }
            }
        }, 200);
    }

    /**
     * Writes four globals. SCREEN_WIDTH and SCREEN_HEIGHT come from getMetrics; the REAL pair
     * first copies them as a fallback, then is replaced by getRealMetrics when that reflective
     * call succeeds.
     */
    private void computeScreenSize() {
        // 计算屏幕分辨率
        DisplayMetrics metric = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metric);

        ConstantUtils.SCREEN_WIDTH = metric.widthPixels;

        ConstantUtils.SCREEN_HEIGHT = metric.heightPixels;

        //通过反射调用getRealMetrics获取窗口真实大小，失败时沿用可用屏幕宽高
        ConstantUtils.SCREEN_REAL_WIDTH = ConstantUtils.SCREEN_WIDTH;
        ConstantUtils.SCREEN_REAL_HEIGHT = ConstantUtils.SCREEN_HEIGHT;

        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            // The same metric object is refilled in place. The real size is copied only after
            // invoke returns, so a failure leaves the REAL pair equal to the usable pair.
            method.invoke(display, metric);
            ConstantUtils.SCREEN_REAL_WIDTH = metric.widthPixels;
            ConstantUtils.SCREEN_REAL_HEIGHT = metric.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //方向乱的时候，采取强制竖屏
        checkScreenOrientation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending runnables are dropped before unregistering, so no delayed UI work runs against a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);

        if (EventBus.getDefault().isRegistered(mOnConnectSucListener)) {
            EventBus.getDefault().unregister(mOnConnectSucListener);
        }
    }

    private void checkScreenOrientation() {
        // In disconnected mode the screen is always forced to portrait. In connected mode it
        // follows ScreenUtils.isMainActPort: landscape when that returns false and the screen is
        // currently portrait, portrait when it returns true and the screen is not.
        if (mViewMode == MODE_DISCONNECTED && !ScreenUtils.isPortOrientation(this)) {
            ScreenUtils.changeToPortrait(this);
        } else if (mViewMode == MODE_CONNECTED) {
            if (!ScreenUtils.isMainActPort()) {
                if (ScreenUtils.isPortOrientation(this)) {
                    ScreenUtils.changeToLandScape(this);
                }
            } else {
                if (!ScreenUtils.isPortOrientation(this)) {
                    ScreenUtils.changeToPortrait(this);
                }
            }
        }
    }

    /**
     * 进入连接模式
     */
    private void switch2ConnectMode() {
        // Only the flag changes here; orientation is applied later by checkScreenOrientation and
        // onResume.
        mViewMode = MODE_CONNECTED;
    }

    /**
     * 进入未连接模式
     */
    private void switch2DisconnectedMode() {
        // 主界面关闭时，设置方向为竖屏
        if (!ScreenUtils.getScreenOrientation(MainNewActivity.this)) {
            ScreenUtils.changeScreenOrientation(MainNewActivity.this, Configuration.ORIENTATION_PORTRAIT);
        }
        // The global landscape flag is cleared together with the mode, so other code does not keep
        // treating the screen as landscape after this activity closes.
        ConstantUtils.isLand = false;
        //如果在连接中关闭了，那么应该变成未连接状态
        mViewMode = MODE_DISCONNECTED;

        //未连接就暂时不显示任何界面
        Log.d("######", "断开连接，关闭连接页");
        // Entering disconnected mode always closes this activity, whether from onCreate or from
        // Switch2UnConnectModeEvent.
        finish();
    }

    @Override
    public void onTitleBarLeftClick() {
        //设置从主页打开手机tab
        HomeTabContainerActivity.start(mContext);
        // Both this click and onBackPressed record the same back-home analytics event.
        DataAnalysisHelper.getInstance().getNormalDataHelper().eventBackHome();
    }

    @Override
    public void onTitleBarRightClick() {
    }

    @Override
    public void onMenuScroll(float slideOffset) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A null or empty result array, as happens when a request is interrupted, produces only a
        // toast and is dispatched nowhere.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                // Request 259 goes to PermissionUtils with this activity as callback, which leads
                // to onPermissionsGranted or onPermissionsDenied. Every other code reaches the
                // fragment only when not disconnected and the fragment is visible.
                case 259:
                    PermissionUtils.dealRequestPermissionResult(requestCode, grantResults, this);
                    break;
                default:
                    if (mViewMode != MODE_DISCONNECTED) {
                        if (mHostFragment.isVisible()) {
                            mHostFragment.dealRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    }
                    break;
            }

        } else {
            ToastHelper.showShortToast(this, getString(R.string.permission_exception_occurred));
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // No case is listed, so a granted request 259 has no further effect here.
        switch (requestCode) {

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
        switch (requestCode) {
            case 259:
                // Only a denied request 259 produces feedback: a toast about the power-saving
                // mode.
                ToastHelper.showShortToast(MainNewActivity.this, R.string.no_permisstion_use_power_saving_mode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CommonUtils here and UMShareAPI at the end receive every result regardless of mode. Only
        // the part between them depends on being connected.
        CommonUtils.onActivityResult(this, requestCode, resultCode, data);

        if (mViewMode == MODE_CONNECTED) {
            // Request 219 carries a recorded video. Its bean is copied into the quickvideo
            // VideoInfo, flagged as a live recording and uploaded; with storage write permission,
            // the video and its thumbnail are also registered in the MediaStore. Other codes go to
            // the fragment.
            if (requestCode == 219) {
                if (data != null) {
                    mVideoInfo = (VideoInfo) data.getSerializableExtra("video_info");
                    if (mVideoInfo != null) {
                        com.nd.pptshell.tools.quickvideo.VideoInfo videoInfo = new com.nd.pptshell.tools.quickvideo.VideoInfo();
                        videoInfo.setPath(mVideoInfo.getVideoFilePath());
                        videoInfo.setDuration(mVideoInfo.getVideoDuration());
                        videoInfo.setThumbPath(mVideoInfo.getVideoThumbImgPath());
                        videoInfo.setSize(mVideoInfo.getVideoSize());
                        // For example, "/sdcard/rec/clip.mp4" gives "clip.mp4", and a path without
                        // a slash gives an empty name.
                        mVideoName = getFileName(mVideoInfo.getVideoFilePath());
                        videoInfo.setDisplayName(mVideoName);
                        videoInfo.setRecord(true);//代表实时录制的

                        mQuickVideoHelper.uploadVideo(videoInfo);

                        if (PermissionUtils.hasPermission(MainNewActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            // A dateTaken of 0 makes the insert use the current time. The video is
                            // inserted before the thumbnail, because the thumbnail reads the
                            // mVideoId set during this insert.
                            insertVideoToMediaStore(this, mVideoInfo.getVideoFilePath(), 0, mVideoInfo.getVideoDuration(),
                                    mVideoInfo.getWidth(), mVideoInfo.getHeight());
                            insertVideoThumbToMediaStore(this, mVideoInfo.getVideoThumbImgPath());
                        }
                    }
                }
            } else {
                if (mHostFragment != null) {
                    mHostFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets mVideoId as a side effect, to the current millisecond time cast to int, which keeps
     * only its low 32 bits. TITLE and DISPLAY_NAME both take the file's name, and SIZE is read
     * from disk.
     */
    private ContentValues initCommonContentValues(File file) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        mVideoId = (int) current;
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, current);
        values.put(MediaStore.MediaColumns.DATE_ADDED, current);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    public void insertVideoToMediaStore(Context mContext, String filePath, long dateTaken, long duration
            , int width, int height) {
        if (!FileUtils.isFileExist(filePath)) {
            return;
        }
        // Any non-positive dateTaken, not only 0, is replaced by the current time.
        if (dateTaken <= 0) {
            dateTaken = System.currentTimeMillis();
        }
        File file = new File(filePath);
        ContentValues values = initCommonContentValues(file);
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        // The row is given the explicit _ID from mVideoId, so the thumbnail inserted afterwards
        // can point to it.
        values.put(MediaStore.Video.VideoColumns._ID, mVideoId);
        // Width and height are written only above API 16, and only when positive; zero or negative
        // dimensions are left out of the row.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (width > 0) {
                values.put(MediaStore.Video.VideoColumns.WIDTH, width);
            }
            if (height > 0) {
                values.put(MediaStore.Video.VideoColumns.HEIGHT, height);
            }
        }
        // The MIME type is fixed to video/mp4 whatever the file actually contains.
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        ContentResolver resolver = mContext.getContentResolver();
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public void insertVideoThumbToMediaStore(Context mContext, String filePath) {
        // A missing thumbnail file is skipped silently. VIDEO_ID reuses the last mVideoId, so this
        // call must follow insertVideoToMediaStore, or the id is 0 or left over from an earlier
        // video.
        if (!FileUtils.isFileExist(filePath)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Thumbnails.DATA, filePath);
        values.put(MediaStore.Video.Thumbnails.VIDEO_ID, mVideoId);
        ContentResolver resolver = mContext.getContentResolver();
        resolver.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
    }

    @NonNull
    private String getFileName(String data) {
        String temp = data;
        int index = temp.lastIndexOf("/");
        String name = "";
        if (index != -1) {
            name = temp.substring(index + 1);
        }
        return name;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only in connected mode are the volume keys consumed, returning true: up moves to the
        // next page and down to the previous one. Every other key, and all keys while
        // disconnected, fall through to super.
        boolean isKeyDown = true;
        if (mViewMode == MODE_CONNECTED) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    PageTool.toNextPage();
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    PageTool.toPrePage();
                    break;
                default:
                    isKeyDown = super.onKeyDown(keyCode, event);
            }
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }

        return isKeyDown;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch down in connected, non-portrait mode re-hides the system UI. A touch up notifies
        // the fragment. The event is always passed on to super afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!ScreenUtils.isMainActPort() && mViewMode == MODE_CONNECTED) {
                hideSystemUI();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mViewMode != MODE_DISCONNECTED && mHostFragment != null) {
                mHostFragment.onNewTouchEvent();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The analytics event is logged in both branches. Back never calls super, so this activity
        // is not finished here: in landscape it only asks the user to rotate, and in portrait it
        // opens HomeTabContainerActivity.
        DataAnalysisHelper.getInstance().getNormalDataHelper().eventBackHome();
        if (!ScreenUtils.isMainActPort()) {
            ToastHelper.showShortToast(mContext, R.string.toast_please_change_to_port);
        } else {
            //按返回键跳到HomeTab的手机Fragment
            HomeTabContainerActivity.start(mContext);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation and screen sizes are refreshed before the system UI is toggled.
        // Landscape hides it and portrait shows it. After super, the toolbar guide is shown or
        // dismissed depending on ScreenUtils.isMainActPort.
        ScreenUtils.setMainOrientation(newConfig.orientation);
        computeScreenSize();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
        super.onConfigurationChanged(newConfig);
        if (!ScreenUtils.isMainActPort()) {
            ViewGuide.showToolBarGuide(this, (ViewGroup) getWindow().getDecorView());
            dismissFileReceiveTipPop();
        } else {
            ViewGuide.dismissToolsBarGuide((ViewGroup) getWindow().getDecorView());
            showFileReceiveTipPop();
        }
    }

    // =====================EventBus事件处理=================== //

    /**
     * 处理切换到未连接
     *
     * @param event 切换到未连接状态事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Switch2UnConnectModeEvent event) {
        // A request to switch to unconnected mode always ends in finish() through
        // switch2DisconnectedMode.
        switch2DisconnectedMode();
    }

    /**
     * 处理断开连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(DisconnectEvent event) {
        // The sound-record flag is cleared and any answer process is ended with EndPPTPlay. This
        // sticky event is not removed here, so it stays cached for later subscribers.
        ConstantUtils.SOUND_RECORD_STATUS = false;
        AnswerProcessCloseEvent eventEnd = new AnswerProcessCloseEvent(AnswerProcessCloseEvent.EndState.EndPPTPlay);
        EventBus.getDefault().post(eventEnd);

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PPTPlayStatusEvent event) {
    }

    /**
     * 互动课堂应答处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(InteractClassEvent event) {
        // The sticky copy is removed before handling, so the interaction request is not delivered
        // again on a later registration.
        EventBus.getDefault().removeStickyEvent(event);//通常事件移除缓存。这里直接移除
        //直接去处理这个请求
        new ResponseInteractHelper().onEvent(event, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UserChangeEvent event) {
        // The sticky event is removed, then the pending runnable is cancelled before reposting.
        // Several user changes within 500 ms therefore lead to one sync dialog, showing the latest
        // user.
        mCurrentUser = event.currentUser;
        EventBus.getDefault().removeStickyEvent(event);
        mHandler.removeCallbacks(mShowSyncDialogRunnable);
        mHandler.postDelayed(mShowSyncDialogRunnable, 500);
    }

    private Runnable mShowSyncDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // The dialog is skipped if the activity started finishing during the 500 ms delay.
            if (!isFinishing()) {
                showSyncAccountDialog(mCurrentUser);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransferFileEvent event) {
        if (event.fileEntry == null) {
            return;
        }
        // Only transfers of common files that reached STATE_STOP while still connected are
        // counted. An event without a fileEntry is ignored.
        if (PPTShellFileType.parseInt(event.fileEntry.fileType) == PPTShellFileType.FILE_TYPE_COMMON_FILE
                && GlobalParams.isConnected() && event.state == TransferFileEvent.STATE_STOP) {
            updateFileReceiveCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileResumeReceiveExistEvent event) {
        // Counted only when the resumed file already exists.
        if (event.isExist) {
            updateFileReceiveCount();
        }
    }

    private void updateFileReceiveCount() {
        showFileReceiveTipPop();
    }

    private void showFileReceiveTipPop() {

    }

    private void dismissFileReceiveTipPop() {

    }

    /**
     * Delegates with a null bundle.
     */
    public static void start(Context context) {
        start(context, null);
    }

    /**
     * This is the launch path that checkLaunchMode accepts. The activity is brought to the front
     * through ReorderActivityHelper with the given bundle, and then every other open page except
     * the home and main pages is finished.
     */
    public static void start(Context context, Bundle bundle) {
        //尝试移动到最前
        ReorderActivityHelper.reorderActivityToFront(context, bundle, MainNewActivity.class);
        //结束除首页和主页以外已经开启的页面
        ReorderActivityHelper.finishAllKeepHomeAndMainActivity();
    }
}
