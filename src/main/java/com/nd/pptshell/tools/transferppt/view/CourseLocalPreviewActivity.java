/*
 * Shows a preview of a local courseware file and lets the user share it or sync it to the cloud.
 * The static start method works out a preview path on an IO thread, then launches this activity
 * with the original path and other values as extras. onCreate reads those extras and builds the
 * title bar. It uses PptFilePreviewer for PPT, PPTX and NDPX files, and a factory previewer for
 * any other type. syncLocalCourseware runs its checks before handing the upload to the presenter,
 * which reports back through the IView callbacks that stop the title button animation. The pending
 * launch subscription is static and is touched only inside the synchronized start and cancelStart
 * methods.
 */
package com.nd.pptshell.tools.transferppt.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nd.pptshell.App;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.command.Callback;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.presenter.ISyncCloudContract;
import com.nd.pptshell.courseware.presenter.impl.SyncCloudPresenter;
import com.nd.pptshell.courseware.ui.util.DialogUtil;
import com.nd.pptshell.event.FileDownloadEvent;
import com.nd.pptshell.file.preview.AbstractFilePreviewer;
import com.nd.pptshell.file.preview.FilePreviewerFactory;
import com.nd.pptshell.file.preview.FileType;
import com.nd.pptshell.file.preview.biz.PptFilePreviewer;
import com.nd.pptshell.file.preview.ui.FilePreviewFragment;
import com.nd.pptshell.share.courseware.ShareBean;
import com.nd.pptshell.share.courseware.ShareDialogHelper;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.PPTFileUtil;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.util.WifiConditionUtils;
import com.nd.pptshell.view.dialog.TrafficTipDialog;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CourseLocalPreviewActivity extends BaseActivity implements ISyncCloudContract.IView {
    /**
     * Intent extra key for the source file path. onCreate reads it back into path, which drives
     * the resource type, file size, share title and upload.
     */
    public static final String NDPX_PATH = "NDPX_PATH";
    /**
     * Intent extra key for the suffix code from PPTFileUtil.getPPTFileSuffix, which start writes.
     */
    public static final String FILE_TYPE = "FILE_TYPE";

    private static final int PPTX = 5;

    private View rootView;
    private TitleBar titleBar;
    /**
     * Static, so a later start call, or any instance's onDestroy through cancelStart, can cancel a
     * launch that is still waiting for its preview path.
     */
    private static Subscription mSubscription;
    private static final String TAG = "PPTPreviewActivity";
    /**
     * Size in bytes of the file at path, measured in onCreate and sent with the sync analytics
     * events; it stays 0 if measuring throws.
     */
    private long mFileSize;
    private String title;
    /**
     * 下载器下载任务id
     */
    private int mDownloadTaskId;

    /**
     * Page count (default 0) and tag name from the intent, passed through unchanged to
     * syncLocalToCloud.
     */
    private int pptPageSize;
    private String pptTagName;

    private ScaleGestureDetector mScaleGestureDetector;
    private PptFilePreviewer mPptFilePreviewer;
    private String url;
    private String path;
    private FilePreviewFragment mPreviewFragment;
    private String mFileUri;

    private ISyncCloudContract.IPresenter syncCloudPresenter;
    /**
     * Animation handed over by the presenter through startBtnAnim; while it is null, the start and
     * stop helpers do nothing.
     */
    private AnimationDrawable btnFrameAnim;

    /**
     * Stays null when path is empty or its suffix is neither a doc nor a ppt suffix; it is passed
     * to the presenter as is.
     */
    private ResourceType resType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("DOWNLOADID_URL");
        title = getIntent().getStringExtra("DOWNLOADID_NAME");
        path = getIntent().getStringExtra(NDPX_PATH);
        pptPageSize = getIntent().getIntExtra("ppt_page_size", 0);
        pptTagName = getIntent().getStringExtra("ppt_tag_name");
        // start always sets the data to a file URI for the resolved preview path. Decoding it
        // gives a plain path that is used for the title and to choose the previewer.
        mFileUri = Uri.decode(getIntent().getData().getEncodedPath());
        // The doc suffix is tested first, so a path matching both tests is treated as lesson
        // plans.
        if(!TextUtils.isEmpty(path)) {
            if(CourseUtil.isDocFileSuffix(path)) {
                resType = ResourceType.LESSON_PLANS;
            } else if(CourseUtil.isPptFileSuffix(path)) {
                resType = ResourceType.COURSE;
            }
        }
        // initUI must run before setContentView because it is what inflates rootView.
        initUI();
        setContentView(rootView);
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnterPreviewResource();
        //获取下载资源对应的下载文件大小
        try {
            // A null path makes the File constructor throw, and a missing file has length 0;
            // either way mFileSize ends up 0.
            mFileSize = new File(path).length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The detector must exist before the first touch, because dispatchTouchEvent uses it
        // without a null check.
        initScaleDetector();
    }

    private void initUI(){
        // The presenter is created before any click listener can call syncLocalCourseware.
        syncCloudPresenter = new SyncCloudPresenter(this);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_preview_course, null);
        titleBar = (TitleBar) rootView.findViewById(R.id.titleBar_preview_ppt);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showRightButton(true);
        titleBar.showImageButton(false);
        titleBar.setTextMatchParent();
        titleBar.showSecondaryButton(true);
        // The secondary button loses its text and padding so that its background selector alone
        // draws the "more" button, with a 10dp right margin.
        titleBar.getSecondaryButton().setText("");
        titleBar.getSecondaryButton().setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams secBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        secBtnParams.setMargins(0,0,ScreenUtils.dip2px(this,10),0);
        titleBar.getSecondaryButton().setLayoutParams(secBtnParams);
        titleBar.getSecondaryButton().setBackgroundResource(R.drawable.selector_btn_courseware_detail_more);
        // Overridable hook called while the title bar is configured; this class leaves it empty.
        setTitlebarRightText();
        titleBar.showLogo(false);
        titleBar.showBackground(true);
        // The title comes from the decoded data URI path, not from the DOWNLOADID_NAME extra.
        titleBar.setTitle(FileUtils.getFileNameWithoutExtension(mFileUri));

        titleBar.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncLocalCourseware();
            }
        });
        titleBar.getSecondaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog opens only when the helper's onClick returns true.
                if (ClickResponseHelper.getInstance(CourseLocalPreviewActivity.this).onClick()) {
                    ShareBean shareBean = new ShareBean();
                    String title;
                    // The share title is the file name of path, falling back to the title extra;
                    // when path is empty no title is set at all.
                    if(!TextUtils.isEmpty(path)) {
                        title = FileUtils.getFileName(path);
                        if(TextUtils.isEmpty(title))
                            title = CourseLocalPreviewActivity.this.title;
                        shareBean.setTitle(title);
                    }
                    shareBean.setPath(path);
                    // The thumbnail is the first image URI from the PPT previewer; non-PPT files,
                    // or a preview with no images, are shared without one.
                    if (mPptFilePreviewer != null && mPptFilePreviewer.getImageUriList() != null && mPptFilePreviewer.getImageUriList().size() > 0) {
                        shareBean.setThumbUrl(mPptFilePreviewer.getImageUriList().get(0));
                    }
                    ShareDialogHelper.showShareDialog(CourseLocalPreviewActivity.this, shareBean, true, true, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sync option in the share dialog first requires the file to be
                            // available; otherwise it shows the still-downloading toast.
                            if (!FileUtils.isFileAvailable(path)) {
                                CommonToast.showShortToast(mContext, R.string.courseware_downloading2);
                                return;
                            }
                            syncLocalCourseware();
                        }
                    }, null);
                }
            }
        });
        titleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        mPreviewFragment = (FilePreviewFragment) getSupportFragmentManager().findFragmentById(R.id.preview_fragment);
        FileType fileType = FileType.match(mFileUri);
        // PPT-family files keep their previewer in a field so that sharing, gestures and rotation
        // can reach it. For any other type, mPptFilePreviewer stays null.
        if(fileType == FileType.PPT || fileType == FileType.PPTX || fileType == FileType.NDPX) {
            PptFilePreviewer.Arguments arguments = PptFilePreviewer.Arguments.newArguments().
                    fileUri(mFileUri).fileName(title).fileSize(FileUtils.getFileSize(mFileUri)).isShowPlayButton(true).build();
            mPptFilePreviewer = new PptFilePreviewer(mContext, PptFilePreviewer.buildArguments(arguments));
            mPreviewFragment.preview(mPptFilePreviewer, null);
        } else {
            AbstractFilePreviewer previewer = FilePreviewerFactory.getPreviewer(this, mFileUri);
            mPreviewFragment.preview(previewer, null);
        }
    }

    /**
     * The checks run in a fixed order: login, network, size limit, then the traffic prompt. Each
     * failing check shows its own message and stops, and only the last step uploads.
     */
    public void syncLocalCourseware() {
        if (!App.isLogin()) {
            startLoginActivity();
            return;
        }
        if (!WifiConditionUtils.isNetAvailable(App.context())) {
            onNetworkError(null);
            return;
        }

        // 134217728 bytes is 128 × 1024 × 1024, i.e. 128 MiB, so a 130 MiB file is refused with a
        // toast.
        if(FileSizeUtil.getFilesSize(path) > 134217728) {
            ToastHelper.showShortToast(this, R.string.courseware_upload_size_more_than_limit);
            return;
        }

        // The preference defaults to true, so the traffic prompt appears on non-Wi-Fi connections
        // unless it has been turned off.
        boolean isNotice =  PreferenceUtil.getValue(mContext, "enableSyncPptOptions", true);
        if(!NetworkUtils.isWifiConnected(mContext) && isNotice) {
            final TrafficTipDialog dialog = new TrafficTipDialog(this);
            // On the prompt path, the upload starts only from the dialog's callback.
            dialog.showDialog(TrafficTipDialog.TRAFFIC_TIP_FUNC.PPT_CLOUD_SYNC, new Callback(){
                @Override
                public void callback() {
                    syncCloudPresenter.syncLocalToCloud(resType, path, pptPageSize, pptTagName, btnFrameAnim);
                }
            });
        } else {
            syncCloudPresenter.syncLocalToCloud(resType, path, pptPageSize, pptTagName, btnFrameAnim);
        }

    }

    public void setTitlebarRightText() {
        //默认不作任何操作
    }

    /**
     * The isRunning check stops the animation from being restarted. The drawable is swapped in
     * only while it runs.
     */
    private void startTitleBtnAnim() {
        if (btnFrameAnim != null && !btnFrameAnim.isRunning()) {
            titleBar.getImageButton().setImageDrawable(btnFrameAnim);
            btnFrameAnim.start();
        }

    }

    private void stopTitleBtnAnim() {
        if (btnFrameAnim != null && btnFrameAnim.isRunning()) {
            titleBar.getImageButton().setImageResource(R.drawable.ic_courseware_sync_btn);
            // Rewinding to frame 0 and restoring the static icon means the next start begins from
            // the first frame.
            btnFrameAnim.selectDrawable(0);
            btnFrameAnim.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen opened with request code 242 returns RESULT_OK, the sync is retried from
        // the beginning and all checks run again.
        if(requestCode==242 && resultCode==RESULT_OK){
            syncLocalCourseware();
        }
    }
    @Override
    public void onSyncSuccess(String rsMsg) {
        ToastHelper.showShortToast(this, R.string.courseware_sync_cloud_success);
        stopTitleBtnAnim();
        // The analytics event records the path, the size measured in onCreate and a success flag.
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewLocalCourseSyncCloud("", path, mFileSize, true, getString(R.string.courseware_sync_cloud_success));
    }

    @Override
    public void onSyncFailed(String errorMsg, String rsMsg) {
        // The presenter's message is preferred in the toast, but analytics always logs the generic
        // failure string.
        if(TextUtils.isEmpty(errorMsg))
            ToastHelper.showShortToast(this, R.string.courseware_sync_cloud_failed);
        else
            ToastHelper.showShortToast(this, errorMsg);
        stopTitleBtnAnim();
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewLocalCourseSyncCloud("", path, mFileSize, false, getString(R.string.courseware_sync_cloud_failed));
    }

    @Override
    public void onNetworkError(String rsMsg) {
        // Also reached directly from syncLocalCourseware with a null message when there is no
        // network.
        ToastHelper.showShortToast(this, R.string.courseware_sync_cloud_network_failed);
        stopTitleBtnAnim();
    }

    @Override
    public void showSyncingToast() {
        ToastHelper.showShortToast(this, R.string.courseware_syncing_file);
    }

    @Override
    public void startLoginActivity() {
        DialogUtil.showLoginTipDialog(this);
    }

    @Override
    public void startBtnAnim(AnimationDrawable animDrawable, int tag) {
        // The presenter supplies the animation; the tag argument is not used.
        btnFrameAnim = animDrawable;
        startTitleBtnAnim();
    }

    public synchronized static void start(final Context context, final String path, final boolean isPreview, final int downloadId, final String url, final String title, final int pptPageSize, final String pptTagName){
        // Cancelling first means only the newest request opens a preview, even when calls overlap.
        cancelStart();

        // The suffix is computed on the caller's thread; only the path lookup moves to IO.
        final int fileType = PPTFileUtil.getPPTFileSuffix(path);
        // Wrapping the call in flatMap after just(null) delays getPPTFilePath until subscription,
        // so it runs on the io scheduler.
        mSubscription = Observable.just(null)
                .flatMap(new Func1<Object, Observable<String>>() {
                    @Override
                    public Observable<String> call(Object o) {
                        return Observable.just(PPTFileUtil.getPPTFilePath(fileType, path));  // 获取ppt文件的存放路径(只供预览使用)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and no activity is opened.
                        e.printStackTrace();
                        Log.e(TAG, "", e);
                    }

                    @Override
                    public void onNext(final String pptFilePath) {
                        try {
                            Intent intent = new Intent(context, CourseLocalPreviewActivity.class);
                            // NEW_TASK lets start be called with a context that is not an
                            // activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(FILE_TYPE, fileType);
                            intent.putExtra(NDPX_PATH, path);
                            Uri uri = Uri.fromFile(new File(pptFilePath));
                            // The data URI points at the resolved preview path, while NDPX_PATH
                            // keeps the original path. The MIME type is the same for every suffix.
                            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                            intent.putExtra("ON_UPLOAD_FILENAME", FileUtils.getFileName(path));
                            intent.putExtra("PPT_IS_PREVIEW", isPreview);
                            intent.putExtra("DOWNLOADID", downloadId);
                            intent.putExtra("DOWNLOADID_URL", url);
                            intent.putExtra("DOWNLOADID_NAME", title);
                            intent.putExtra("ppt_page_size", pptPageSize);
                            intent.putExtra("ppt_tag_name", pptTagName);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.showShortToast(context,context.getResources().getString(R.string.toast_no_install_support_software));
                        }
                    }
                });
    }

    public synchronized static void cancelStart(){
        if (mSubscription != null){
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Since the subscription is static, this also cancels a launch requested after this
        // instance was created.
        cancelStart();
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventExitPreviewResource();
    }

    /**
     * 处理下载事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileDownloadEvent event) {
        // Only events for this task id count. Completed and error events are logged, and other
        // event types are ignored.
        if (event.taskId == mDownloadTaskId) {
            if (event.eventType == FileDownloadEvent.EventType.completed) {
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewCourseSearchDownloadComplete(true, "");
            } else if (event.eventType == FileDownloadEvent.EventType.error) {
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewCourseSearchDownloadComplete(false, "");
            }
        }
    }

    private void initScaleDetector(){
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Nothing is done during the pinch; only its end produces an analytics event.
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector track the gesture, so onScaleEnd fires.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventZoomPreviewResourceItem();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees touches for non-PPT files and for PPT previews that are not
        // single-slide. Every event still reaches super, so pinch detection never consumes
        // touches.
        if(mPptFilePreviewer == null || !mPptFilePreviewer.isPreviewOfSingleSlide())
            mScaleGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back analytics event is sent after super has handled the press.
        DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventBackPreview();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change, PPT item views are resized; other previewers get no extra
        // handling.
        super.onConfigurationChanged(newConfig);
        //缩放视图重设
        if(mPptFilePreviewer != null)
            mPptFilePreviewer.resetItemViewSize();
    }
}
