/*
 * Previews one audio or video resource that arrives as JSON in the launch intent. It plays the
 * resource in an embedded player, and the title bar lets the user share it, download it or sync it
 * to the cloud. onCreate decodes the resource and derives a 16:9 player height from the screen
 * width. It then builds the title bar, the player and the sync presenter in that order, so the
 * player's container is already sized when the player is built into it. The presenter reports sync
 * outcomes through this activity's view callbacks, which show toasts, stop the title-button
 * animation and record statistics. mIsFullScreen is the full-screen state that the player
 * delegate, setVideoSize and onBackPressed all share.
 */
package com.nd.pptshell.courseware.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.DownloadController;
import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.ppt.guide.PopupWindowGuide;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.presenter.ISyncCloudContract;
import com.nd.pptshell.courseware.presenter.impl.SyncCloudPresenter;
import com.nd.pptshell.courseware.ui.util.DialogUtil;
import com.nd.pptshell.event.CoursewareRefreshEvent;
import com.nd.pptshell.event.FileDownloadEvent;
import com.nd.pptshell.share.courseware.ShareBean;
import com.nd.pptshell.share.courseware.ShareDialogHelper;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.ResourceLibraryDataHelper;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.ele.android.video.ContentProvider;
import com.nd.sdp.ele.android.video.VideoConfiguration;
import com.nd.sdp.ele.android.video.VideoPlayer;
import com.nd.sdp.ele.android.video.core.listener.OnContentLoadingListener;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.delegate.ActivityDelegate;
import com.nd.sdp.ele.android.video.engine.model.ScaleType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaPreviewActivity extends BaseActivity implements ISyncCloudContract.IView {

    /**
     * Intent extra key for the resource, which start writes as a JSON string and onCreate reads
     * back.
     */
    public static final String EXTRA_SNDR = "EXTRA_SNDR";
    private static final String TAG = MediaPreviewActivity.class.getSimpleName();

    /**
     * Aspect ratio that onCreate uses to derive the portrait player height from the screen width.
     */
    public static final int VIDEO_ASPECT_RATIO_WIDTH = 16;
    public static final int VIDEO_ASPECT_RATIO_HEIGHT = 9;

    private TitleBar mTitleBar;

    private SimpleNdrResource mSimpleNdrResource;

    /**
     * Frame animation handed in through startBtnAnim. It stays null until then, so the start and
     * stop helpers do nothing before a sync begins.
     */
    private AnimationDrawable btnFrameAnim;
    private ISyncCloudContract.IPresenter syncCloudPresenter;

    /**
     * Task id returned when a download is confirmed; download events carrying any other id are
     * ignored. It holds 0 until a download is started.
     */
    private int mDownloadTaskId;

    private FrameLayout mVideoLayout; //视频容器
    private VideoPlayer mVideoPlayer; //视频播放器
    private boolean mIsFullScreen = false; //是否全屏

    /**
     * Screen size in pixels, read once in onCreate. setVideoSize reuses these values, swapping
     * them for landscape instead of measuring again. -1 means the size has not been read yet.
     */
    private int mScreenWidth = -1;
    private int mScreenHeight = -1;
    private int mVideoHeigth = -1;

    /**
     * Serializes the resource with Gson so it travels as a plain string extra. With a null
     * resource the extra is left out, and the started activity then finishes at once.
     */
    public static void start(Context context, SimpleNdrResource sNdr) {
        Intent intent = new Intent(context, MediaPreviewActivity.class);
        if (sNdr != null) {
            intent.putExtra(EXTRA_SNDR, new Gson().toJson(sNdr));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_library_preview_media);

        // A missing or empty extra, or JSON that decodes to null, leaves the field null and closes
        // the screen before any view is touched. All later code can therefore rely on
        // mSimpleNdrResource being set.
        String json = getIntent().getStringExtra(EXTRA_SNDR);
        if (!TextUtils.isEmpty(json)) {
            mSimpleNdrResource = new Gson().fromJson(json, SimpleNdrResource.class);
        }
        if (mSimpleNdrResource == null) {
            finish();
            return;
        }

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // The integer division runs first, so the height is rounded down. A 1080-pixel width gives
        // 1080 / 16 = 67, then 67 * 9 = 603 rather than 607.5.
        mVideoHeigth = ((mScreenWidth / VIDEO_ASPECT_RATIO_WIDTH) * VIDEO_ASPECT_RATIO_HEIGHT);

        initView();
        initPlayer();
        initData();
    }

    /**
     * Skips super and writes nothing, so no view or fragment state goes into the bundle. A
     * recreated activity rebuilds everything from the intent extra in onCreate.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setLeftButtonDrawable(R.drawable.img_back);
        mTitleBar.showRightButton(true);
        mTitleBar.showImageButton(false);
        mTitleBar.showSecondaryButton(true);

        // Clears the secondary button's text and padding and gives it a 10dp right margin, so it
        // shows only its "more" icon background.
        mTitleBar.getSecondaryButton().setText("");
        mTitleBar.getSecondaryButton().setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams secBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        secBtnParams.setMargins(0, 0, ScreenUtils.dip2px(this, 10), 0);
        mTitleBar.getSecondaryButton().setLayoutParams(secBtnParams);
        mTitleBar.getSecondaryButton().setBackgroundResource(R.drawable.selector_btn_courseware_detail_more);

        mTitleBar.showLogo(false);
        mTitleBar.showBackground(true);
        mTitleBar.setTitle(mSimpleNdrResource.title);
        mTitleBar.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止手速快，连续点击添加多次
                if (ClickResponseHelper.getInstance(MediaPreviewActivity.this.mContext).onClick()) {
                    syncOnlineCourseware();
                }
            }
        });
        mTitleBar.getSecondaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//展示更多分享对话框
                //防止手速快，连续点击添加多次
                if (ClickResponseHelper.getInstance(MediaPreviewActivity.this).onClick()) {
                    // These two handlers go to the share dialog. One starts a cloud sync; the
                    // other asks the user to confirm before the file is queued for download.
                    View.OnClickListener syncClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            syncOnlineCourseware();
                        }
                    };
                    View.OnClickListener downloadClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadController.downloadWithNotice(MediaPreviewActivity.this, mSimpleNdrResource.url, false, new DownloadController.Callback() {
                                @Override
                                public void confirm() {
                                    // Saving the returned task id lets onEventMainThread match
                                    // later download events to this resource. A
                                    // CoursewareRefreshEvent is then posted on the default bus.
                                    if (mSimpleNdrResource != null) {
                                        mDownloadTaskId = DownloadController.download(mSimpleNdrResource, false);
                                        EventBus.getDefault().post(new CoursewareRefreshEvent());
                                    } else {
                                        DownloadController.download(mSimpleNdrResource.url, mSimpleNdrResource.title, null, false);
                                    }
                                    // 课库-下载数据统计
                                    DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewCourseSearchDownloadStart();
                                }
                            });
                        }
                    };
                    ShareBean shareBean = new ShareBean();
                    shareBean.setId(mSimpleNdrResource.id);
                    shareBean.setTitle(mSimpleNdrResource.title);
                    // Audio resources are shared with a fixed icon address and a local placeholder
                    // drawable. Every other type uses the resource's own preview image as the
                    // thumbnail.
                    if(NdrResourceType.ASSETS_AUDIO.getValue().equals(mSimpleNdrResource.type)) {
                        //音频
                        shareBean.setThumbUrl("https://static.example/v0.1/static/app_mobile/config/icon/audio_icon.png");
                        shareBean.setPlaceHolder(R.drawable.ic_resource_lib_audio);
                    } else {
                        shareBean.setThumbUrl(mSimpleNdrResource.previewUrl);
                    }
                    shareBean.setResType(mSimpleNdrResource.type);
                    shareBean.setPath(mSimpleNdrResource.url);
                    ShareDialogHelper.showShareDialog(MediaPreviewActivity.this, shareBean, false, true, false,
                            true, false, false, syncClickListener, downloadClickListener);

                    // 资源库-访问数据埋点
                    if (mSimpleNdrResource != null) {
                        // Records the "more" tap with the resource's type and id after the dialog
                        // has been shown.
                        ResourceLibraryDataHelper.onEventClick(EnumEvent.EVENT_RESOURCE_LIB_MULTIMEDIA_PREVIEW_MORE, mSimpleNdrResource.type, mSimpleNdrResource.id,"");
                    }
                }
            }
        });
        mTitleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back handling is skipped when the activity is already finishing, but the back
                // statistic below is still recorded.
                if (!isFinishing()) {
                    onBackPressed();
                }

                // 资源库-访问数据埋点
                if (mSimpleNdrResource != null) {
                    ResourceLibraryDataHelper.onEventClick(EnumEvent.EVENT_RESOURCE_LIB_MULTIMEDIA_PREVIEW_BACK, mSimpleNdrResource.type, mSimpleNdrResource.id,"");

                }
            }
        });

        // Shows a guide bubble anchored to the left title-bar button.
        PopupWindowGuide.showBubbleCoursewareOperate(this, mTitleBar.getBtnTxtLeft());
        //播放器容器
        mVideoLayout = (FrameLayout) this.findViewById(R.id.fl_video);
        // Sets the container to the derived 16:9 height before initPlayer builds the player into
        // this same container id.
        ViewGroup.LayoutParams lp = mVideoLayout.getLayoutParams();
        lp.height = mVideoHeigth;
        mVideoLayout.setLayoutParams(lp);
    }

    //初始化播放器
    private void initPlayer() {
        // The player reads its settings from the named XML configuration.
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setPluginPath("resource_lib_media_vd_configuration.xml").build();

        //设置宿主
        ActivityDelegate delegate = new ActivityDelegate(this) {
            @Override
            public void setFullScreen(boolean fullScreen) {
                mIsFullScreen = fullScreen;
                setVideoSize(fullScreen);
            }

            @Override
            public boolean isFullScreen() {
                return mIsFullScreen;
            }

            // When the player asks to finish, only playback stops; the activity stays open.
            @Override
            public void finish(VideoPlayer videoPlayer) {
                if (videoPlayer != null) {
                    videoPlayer.stop();
                }
            }
        };

        mVideoPlayer = new VideoPlayer.Builder()
                .setAppDelegate(delegate)
                .setContainerId(R.id.fl_video)
                .setConfiguration(videoConfiguration)
                .build();

        // When the player application starts, it is given a one-item list built from the resource,
        // so this player only ever plays this single item.
        mVideoPlayer.setOnVideoPlayerListener(new PluginApplication.OnApplicationListener<VideoPlayer>() {
            @Override
            public void onApplicationStart(VideoPlayer videoPlayer) {
                // Opens content only while the player field is set; the callback's own argument is
                // the instance that is opened.
                if (mVideoPlayer != null) {
                    videoPlayer.open(new ContentProvider() {
                        @Override
                        public void load(OnContentLoadingListener onContentLoadingListener) {
                            List<Video> videoList = new ArrayList<>();
                            Video video = new Video();

                            video.setVideoId(mSimpleNdrResource.id);
                            video.setTitle(mSimpleNdrResource.title);
                            video.setCoverUrl(mSimpleNdrResource.previewUrl);
                            video.setVideoUrl(mSimpleNdrResource.url);
                            videoList.add(video);
                            // The list is delivered synchronously inside load, so no network
                            // lookup happens here.
                            onContentLoadingListener.onContentLoadingComplete(videoList);
                        }
                    });
                }
            }

            @Override
            public void onApplicationStop(VideoPlayer videoPlayer) {
            }
        });
        // The cover image shows before playback begins, and FitFill scaling fills the container
        // that setVideoSize sizes.
        mVideoPlayer.setCoverUrl(mSimpleNdrResource.previewUrl);
        mVideoPlayer.setScale(ScaleType.FitFill);
        mVideoPlayer.setVideoCheckStrategyFlag(0);
        mVideoPlayer.start();
    }

    private void initData() {
        // Created after the views and player. syncOnlineCourseware dereferences this field, so the
        // sync actions depend on initData having run.
        syncCloudPresenter = new SyncCloudPresenter(this);

        // 资源库-数据埋点
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnterPreviewResource();
    }

    /**
     * Entering full screen rotates to landscape, hides the title bar, sets the window full-screen
     * flag and swaps the stored portrait sizes. On a 1080 x 1920 screen the container becomes 1920
     * wide and 1080 high. Leaving full screen restores portrait, the title bar, and a 1080 x 603
     * container.
     */
    private void setVideoSize(boolean isFullScreen) {
        //是否全屏
        if (isFullScreen) {
            //调用父类方法进行屏幕旋转
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mTitleBar.setVisibility(View.GONE);

            ViewGroup.LayoutParams lp = mVideoLayout.getLayoutParams();
            //设置播放器全屏
            lp.width = mScreenHeight;
            lp.height = mScreenWidth;
            mVideoLayout.setLayoutParams(lp);
            //设置播放器全屏状态
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mTitleBar.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams lp = mVideoLayout.getLayoutParams();
            lp.width = mScreenWidth;
            lp.height = mVideoHeigth;
            mVideoLayout.setLayoutParams(lp);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Passes the id, title, size and a tag name derived from the hot flag to the presenter.
     * Outcomes come back through this activity's IView callbacks, such as onSyncSuccess and
     * onSyncFailed.
     */
    public void syncOnlineCourseware() {
        syncCloudPresenter.syncOnlinePictureToCloud(mSimpleNdrResource.id,
                mSimpleNdrResource.title,
                mSimpleNdrResource.size,
                CourseUtil.getPptTagName(mSimpleNdrResource.flagHot),
                -1,
                null);
    }

    /**
     * Puts the animation on the button only when it is not already running, so repeated calls
     * never restart it midway.
     */
    private void startTitleBtnAnim() {
        if (btnFrameAnim != null && !btnFrameAnim.isRunning()) {
            mTitleBar.getImageButton().setImageDrawable(btnFrameAnim);
            btnFrameAnim.start();
        }
    }

    /**
     * Restores the static sync icon and rewinds to frame 0, so the next start begins from the
     * first frame.
     */
    private void stopTitleBtnAnim() {
        if (btnFrameAnim != null && btnFrameAnim.isRunning()) {
            mTitleBar.getImageButton().setImageResource(R.drawable.ic_courseware_sync_btn);
            btnFrameAnim.selectDrawable(0);
            btnFrameAnim.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Records the exit statistic that pairs with the enter event in initData. This also runs
        // after the early finish in onCreate, where no enter event was recorded.
        super.onDestroy();

        // 资源库-数据埋点
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventExitPreviewResource();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for this request retries the cloud sync; every other request code or result
        // is ignored.
        switch (requestCode) {
            // 登录返回
            case 242:
                if (resultCode == RESULT_OK) {
                    syncOnlineCourseware();
                }
                break;
        }
    }

    /**
     * The loading callbacks do nothing here. Sync progress shows only through the title-button
     * animation and the toasts.
     */
    @Override
    public void showLoading(String string) {

    }

    @Override
    public void hideLoading() {

    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onSyncSuccess(String rsMsg) {
        // On success the activity shows a toast, stops the animation and logs the sync as
        // succeeded, using the success text as the message.
        ToastHelper.showShortToast(this, R.string.courseware_sync_cloud_success);
        stopTitleBtnAnim();

        // 数据统计，视频预览添加、同步云盘
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewLocalCourseSyncCloud(
                mSimpleNdrResource.id,
                mSimpleNdrResource.url,
                mSimpleNdrResource.size,
                true,
                getString(R.string.courseware_sync_cloud_success)
        );
    }

    /**
     * Shows the presenter's error text when there is one, otherwise the generic failure string.
     * Both paths stop the animation and log a failed sync.
     */
    @Override
    public void onSyncFailed(String errorMsg, String rsMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            ToastHelper.showShortToast(this, R.string.courseware_sync_cloud_failed);
        } else {
            ToastHelper.showShortToast(this, errorMsg);
        }
        stopTitleBtnAnim();

        // 数据统计， 视频预览添加、同步云盘
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewLocalCourseSyncCloud(
                mSimpleNdrResource.id,
                mSimpleNdrResource.url,
                mSimpleNdrResource.size,
                false,
                getString(R.string.courseware_sync_cloud_failed)
        );
    }

    /**
     * A network error stops the animation but, unlike success and failure, records no sync
     * statistic.
     */
    @Override
    public void onNetworkError(String rsMsg) {
        ToastHelper.showShortToast(this, R.string.courseware_no_network_tip1);
        stopTitleBtnAnim();
    }

    @Override
    public void showSyncingToast() {
        ToastHelper.showShortToast(this, R.string.courseware_syncing_file);
    }

    @Override
    public void startLoginActivity() {
        // Asks the user to log in through a dialog instead of launching a screen directly.
        DialogUtil.showLoginTipDialog(this);
    }

    /**
     * Keeps the drawable so stopTitleBtnAnim can reset it later; the tag argument is not used
     * here.
     */
    @Override
    public void startBtnAnim(AnimationDrawable animDrawable, int tag) {
        btnFrameAnim = animDrawable;
        startTitleBtnAnim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileDownloadEvent event) {
        // Only events for this screen's download task are handled. Completion swaps the "more"
        // button to the downloaded icon and logs success, an error logs failure, and other event
        // types are ignored.
        if (event.taskId == mDownloadTaskId) {
            if (event.eventType == FileDownloadEvent.EventType.completed) {
                mTitleBar.getSecondaryButton().setBackgroundResource(R.drawable.titlebar_downloaded);


                // 课库-下载数据统计
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewCourseSearchDownloadComplete(true, "");
            } else if (event.eventType == FileDownloadEvent.EventType.error) {

                // 课库-下载数据统计
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewCourseSearchDownloadComplete(false, "");
            }
        }
    }

    /**
     * The first back press in full screen only leaves full screen. Otherwise the player is
     * finished if it is not yet released, the statistic is logged and the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (mVideoPlayer != null) {
            if (mIsFullScreen) {
                mVideoPlayer.setFullScreen(false);
                return;
            }
            if (!mVideoPlayer.isReleased()) {
                mVideoPlayer.finish();
            }
        }

        // 数据统计
        DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventBackPreview();
        super.onBackPressed();
    }

    /**
     * Only forwards to super; the layout changes for rotation are made in setVideoSize, not here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
