/*
 * Shows a resource-library item as an image preview, with share, download and cloud-sync actions
 * in the title bar. The resource comes in as a serialized intent extra from start; onCreate ends
 * the screen if it is missing, then initView wires the title bar and initData picks a previewer
 * and hands it to the embedded preview fragment. Cloud sync goes through SyncCloudPresenter, which
 * reports back through the view callbacks here to toggle the loading view, show toasts, and run or
 * stop the title-button frame animation. A download confirmed from the share dialog stores its
 * task id, so the FileDownloadEvent handler reacts only to that task. Analytics events are sent on
 * enter, exit, back, pinch zoom, download and sync results.
 */
package com.nd.pptshell.courseware.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;

import com.liulishuo.filedownloader.DownloadController;
import com.nd.ppt.guide.PopupWindowGuide;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.presenter.ISyncCloudContract;
import com.nd.pptshell.courseware.presenter.impl.SyncCloudPresenter;
import com.nd.pptshell.courseware.ui.util.DialogUtil;
import com.nd.pptshell.courseware.ui.util.ResourceLibraryUtils;
import com.nd.pptshell.event.CoursewareRefreshEvent;
import com.nd.pptshell.event.FileDownloadEvent;
import com.nd.pptshell.file.preview.AbstractFilePreviewer;
import com.nd.pptshell.file.preview.ImageFilePreviewer;
import com.nd.pptshell.file.preview.biz.PptFilePreviewer;
import com.nd.pptshell.file.preview.ui.FilePreviewFragment;
import com.nd.pptshell.share.courseware.MoreOperateOptions;
import com.nd.pptshell.share.courseware.ShareBean;
import com.nd.pptshell.share.courseware.ShareDialogHelper;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.ResourceLibraryDataHelper;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片文件预览页面
 */

public class PicturePreviewActivity extends BaseActivity implements ISyncCloudContract.IView {

    private static final String TAG = "PicturePreviewActivity";
    /**
     * Intent extra key for the SimpleNdrResource; onCreate reads it back with
     * getSerializableExtra, so the resource travels as a Serializable.
     */
    public static final String EXTRA_SNDR = "EXTRA_SNDR";
    /**
     * Extra key for the optional MoreOperateOptions; the two-argument start leaves it out, so
     * mMoreOperateOptions is then null and is passed to the share dialog as null.
     */
    private static final String EXTRA_MORE_OPERATE_OPTIONS = "more_options";

    private TitleBar titleBar;
    private FilePreviewFragment mPreviewFragment;
    /**
     * Created once in showPptImageList and null until then, which dispatchTouchEvent and
     * onConfigurationChanged check before using it.
     */
    private AbstractFilePreviewer mImageFilePreviewer;
    private SimpleNdrResource mSimpleNdrResource;
    private LinearLayout rlLoadingview;
    /**
     * Frame animation handed over by the presenter through startBtnAnim; while it is null the
     * start and stop helpers do nothing.
     */
    private AnimationDrawable btnFrameAnim;
    /**
     * Task id returned by DownloadController.download; it stays 0 until a download is confirmed
     * and is compared against every FileDownloadEvent.
     */
    private int mDownloadTaskId;
    private MoreOperateOptions mMoreOperateOptions;

    private ISyncCloudContract.IPresenter syncCloudPresenter;

    /**
     * Built at the end of initData, after the previewer, so it exists whenever dispatchTouchEvent
     * forwards touches to it.
     */
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Opens the preview without extra share-dialog options.
     */
    public static void start(Context context, SimpleNdrResource sNdr) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra(EXTRA_SNDR, sNdr);
        context.startActivity(intent);
    }


    public static void start(Context context, SimpleNdrResource sNdr, MoreOperateOptions moreOperateOptions) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra(EXTRA_SNDR, sNdr);
        intent.putExtra(EXTRA_MORE_OPERATE_OPTIONS, moreOperateOptions);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_preview);

        // The resource must be read and checked before initView and initData run, because both
        // dereference it; without it the activity just closes.
        mSimpleNdrResource = (SimpleNdrResource) getIntent().getSerializableExtra(EXTRA_SNDR);
        mMoreOperateOptions = (MoreOperateOptions) getIntent().getSerializableExtra(EXTRA_MORE_OPERATE_OPTIONS);
        if (mSimpleNdrResource == null) {
            finish();
            return;
        }

        initView();
        initData();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showRightButton(true);
        titleBar.showImageButton(false); //隐藏课件云同步按钮
        titleBar.showSecondaryButton(true); // 显示更多按钮
        // Clears the text and padding and gives the secondary button wrap-content size with a 10
        // dp right margin, so only its more-icon background shows.
        titleBar.getSecondaryButton().setText("");
        titleBar.getSecondaryButton().setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams secBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        secBtnParams.setMargins(0, 0, ScreenUtils.dip2px(this, 10.0F), 0);
        titleBar.getSecondaryButton().setLayoutParams(secBtnParams);
        titleBar.getSecondaryButton().setBackgroundResource(R.drawable.selector_btn_courseware_detail_more);
        titleBar.showLogo(false);
        titleBar.showBackground(true);
        titleBar.setTitle(mSimpleNdrResource.title);
        // The image button is hidden above, so this listener only acts if it is shown again; it
        // syncs only when ClickResponseHelper.onClick returns true.
        titleBar.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickResponseHelper.getInstance(mContext).onClick()) {
                    syncOnlineCourseware();
                }
            }
        });
        // 资源更多 按钮监听
        titleBar.getSecondaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickResponseHelper.getInstance(PicturePreviewActivity.this).onClick()) {
                    // 同步到云端监听
                    View.OnClickListener syncClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            syncOnlineCourseware();
                        }
                    };

                    View.OnClickListener downloadClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // downloadWithNotice is given the url first; the real download only
                            // starts in confirm.
                            DownloadController.downloadWithNotice(PicturePreviewActivity.this, mSimpleNdrResource.url,
                                    false, new DownloadController.Callback() {
                                        @Override
                                        public void confirm() {
                                            if (mSimpleNdrResource != null) {
                                                // The returned id is kept so onEventMainThread can
                                                // match progress events for this download; a
                                                // CoursewareRefreshEvent then goes to other
                                                // subscribers.
                                                mDownloadTaskId = DownloadController.download(mSimpleNdrResource, false);
                                                EventBus.getDefault().post(new CoursewareRefreshEvent());
                                            } else {
                                                DownloadController.download(mSimpleNdrResource.url, mSimpleNdrResource.title, null, false);
                                            }
                                            // The download-start analytics event is sent once
                                            // confirm runs, whichever branch above was taken.
                                            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewCourseSearchDownloadStart();
                                        }
                                    });
                        }
                    };

                    // share
                    ShareBean shareBean = new ShareBean();
                    shareBean.setId(mSimpleNdrResource.id);
                    shareBean.setTitle(mSimpleNdrResource.title);
                    shareBean.setThumbUrl(mSimpleNdrResource.url);
                    shareBean.setResType(mSimpleNdrResource.type);
                    shareBean.setPath(DownloadController.getPathByUrl(mSimpleNdrResource.url));
                    boolean isShareByWechatMina = false;
                    //电子书资源需要传递章节路径
                    if(NdrResourceType.EBOOKS.getValue().equals(mSimpleNdrResource.type)){
                        isShareByWechatMina = true;
                        shareBean.setChapterNamePath(Constant.chapterNamePath.split(" > "));
                    }
                    // Both listeners are handed to the dialog, so its sync and download entries
                    // route back to syncOnlineCourseware and the download flow above.
                    ShareDialogHelper.showShareDialog(PicturePreviewActivity.this, shareBean, false, true, false, true, false, isShareByWechatMina, mMoreOperateOptions,
                            syncClickListener, downloadClickListener);

                    if (mSimpleNdrResource != null) {
                        // Records a click on the more button with the resource type and id.
                        ResourceLibraryDataHelper.onEventClick(EnumEvent.EVENT_RESOURCE_LIB_MULTIMEDIA_PREVIEW_MORE, mSimpleNdrResource.type, mSimpleNdrResource.id, "");
                    }
                }
            }
        });
        titleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarLeftClickListener() {

            @Override
            public void onLeftClick() {
                // Back is skipped when the activity is already finishing, but the back analytics
                // event below is still sent in either case.
                if (!isFinishing()){
                    onBackPressed();
                }

                if (mSimpleNdrResource != null) {
                    ResourceLibraryDataHelper.onEventClick(EnumEvent.EVENT_RESOURCE_LIB_MULTIMEDIA_PREVIEW_BACK, mSimpleNdrResource.type, mSimpleNdrResource.id, "");
                }

            }

        });

        rlLoadingview = (LinearLayout) findViewById(R.id.in_course_loadingview);
        // The fragment is declared in the layout, so it exists after setContentView;
        // showPptImageList relies on it being non-null.
        mPreviewFragment = (FilePreviewFragment)getSupportFragmentManager().findFragmentById(R.id.preview_fragment);
        PopupWindowGuide.showBubbleCoursewareOperate(this, titleBar.getBtnTxtLeft());
    }

    private void initData() {
        // The presenter is created here, so the title-bar listeners set in initView only work
        // after onCreate has run both init methods.
        syncCloudPresenter = new SyncCloudPresenter(this);
        //show ppt
        List<String> uriList = new ArrayList<>();
        // Preview URLs come from previewMap when it has entries; otherwise the resource url alone
        // is shown, so the list always holds at least one item.
        if (mSimpleNdrResource.previewMap != null
                && mSimpleNdrResource.previewMap.size() > 0) {
            uriList.addAll(ResourceLibraryUtils.getPreviewUrlList(mSimpleNdrResource.previewMap));
        } else {
            uriList.add(mSimpleNdrResource.url);
        }
        showPptImageList(uriList);

        // Paired with the exit event in onDestroy.
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnterPreviewResource();

        initScaleDetector();
    }


    /**
     * The previewer is built once and reused; later calls only preview it again. Both kinds take
     * the same arguments from PptFilePreviewer.buildArguments. For example, a previewMap with
     * three pages gives PptFilePreviewer paging through three URLs, while an empty map gives
     * ImageFilePreviewer with the single resource url.
     */
    private void showPptImageList(List<String> uriList) {
        if (mImageFilePreviewer == null) {
            PptFilePreviewer.Arguments.Builder builder =
                    PptFilePreviewer.Arguments.newArguments()
                            .imageUriList(uriList)
                            .fileUri(mSimpleNdrResource.url)
                            .fileName(mSimpleNdrResource.title)
                            .fileSize(mSimpleNdrResource.size)
                            .isShowPlayButton(false);
            PptFilePreviewer.Arguments arguments = builder.build();
            if (uriList.size() > 1) {
                mImageFilePreviewer = new PptFilePreviewer(mContext, PptFilePreviewer.buildArguments(arguments));
            } else {
                mImageFilePreviewer = new ImageFilePreviewer(mContext, PptFilePreviewer.buildArguments(arguments));
            }
        }
        mPreviewFragment.preview(mImageFilePreviewer, null);
    }

    /**
     * Sends id, title, size and the tag name derived from flagHot; the presenter answers through
     * onSyncSuccess, onSyncFailed, onNetworkError, startLoginActivity or startBtnAnim.
     */
    public void syncOnlineCourseware() {
        syncCloudPresenter.syncOnlinePictureToCloud(mSimpleNdrResource.id, mSimpleNdrResource.title,
                mSimpleNdrResource.size, CourseUtil.getPptTagName(mSimpleNdrResource.flagHot), -1, null);
    }
    /**
     * 开启标题栏上按钮的动画
     */
    private void startTitleBtnAnim() {
        // The image is swapped to the animation only when it is not already running, so repeated
        // calls do not restart it.
        if (btnFrameAnim != null && !btnFrameAnim.isRunning()) {
            titleBar.getImageButton().setImageDrawable(btnFrameAnim);
            btnFrameAnim.start();
        }
    }

    /**
     * 停止标题栏上按钮的动画
     */
    private void stopTitleBtnAnim() {
        if (btnFrameAnim != null && btnFrameAnim.isRunning()) {
            // Restores the static sync icon and rewinds to frame 0 so the next start begins from
            // the first frame.
            titleBar.getImageButton().setImageResource(R.drawable.ic_courseware_sync_btn);
            btnFrameAnim.selectDrawable(0);
            btnFrameAnim.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also fires when onCreate finished early for a missing resource, in which case no
        // enter event was sent.
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventExitPreviewResource();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs the sync again when the result for request code 242 comes back OK.
        if (requestCode == 242 && resultCode == RESULT_OK) {
            syncOnlineCourseware();
        }
    }

    /**
     * 显示loading
     *
     * @param msg 加载文本
     */
    @Override
    public void showLoading(String msg) {
        // The message argument is not shown; only the loading view's visibility changes, and only
        // from GONE.
        if (rlLoadingview.getVisibility() == View.GONE) {
            rlLoadingview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏loading
     */
    @Override
    public void hideLoading() {
        if (rlLoadingview.getVisibility() == View.VISIBLE) {
            rlLoadingview.setVisibility(View.GONE);
        }
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * 同步到云端成功
     *
     * @param rsMsg
     */
    @Override
    public void onSyncSuccess(String rsMsg) {
        // Shows the success toast, stops the button animation, and logs the result with the
        // success string.
        ToastHelper.showShortToast(this, R.string.courseware_sync_cloud_success);
        stopTitleBtnAnim();
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewLocalCourseSyncCloud(mSimpleNdrResource.id,mSimpleNdrResource.url, mSimpleNdrResource.size,
                true, getString(R.string.courseware_sync_cloud_success));
    }

    /**
     * 同步到云端失败
     *
     * @param errorMsg
     * @param rsMsg
     */
    @Override
    public void onSyncFailed(String errorMsg, String rsMsg) {
        // The presenter's message is preferred; a null or empty one falls back to the generic
        // failure string. The analytics call below always logs the generic failure string, not
        // errorMsg.
        if (TextUtils.isEmpty(errorMsg)) {
            ToastHelper.showShortToast(this, R.string.courseware_sync_cloud_failed);
        } else {
            ToastHelper.showShortToast(this, errorMsg);
        }
        stopTitleBtnAnim();
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewLocalCourseSyncCloud(mSimpleNdrResource.id,mSimpleNdrResource.url, mSimpleNdrResource.size,
                false, getString(R.string.courseware_sync_cloud_failed));
    }

    /**
     * 同步到云端时网络异常
     *
     * @param rsMsg
     */
    @Override
    public void onNetworkError(String rsMsg) {
        ToastHelper.showShortToast(this, R.string.courseware_no_network_tip1);
        // Stops the animation but sends no sync analytics event, unlike success and failure.
        stopTitleBtnAnim();
    }

    /**
     * 同步文件提示信息
     */
    @Override
    public void showSyncingToast() {
        ToastHelper.showShortToast(this, R.string.courseware_syncing_file);
    }

    /**
     * 启动登录页面
     */
    @Override
    public void startLoginActivity() {
        DialogUtil.showLoginTipDialog(this);
    }

    /**
     * The drawable is kept in btnFrameAnim and animated; the tag is ignored.
     */
    @Override
    public void startBtnAnim(AnimationDrawable animDrawable, int tag) {
        btnFrameAnim = animDrawable;
        startTitleBtnAnim();
    }

    /**
     * Delivered on the main thread; events for other task ids are skipped. On completion the more
     * button switches to the downloaded background, and event types other than completed and error
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileDownloadEvent event) {
        if (event.taskId == mDownloadTaskId) {
            if (event.eventType == FileDownloadEvent.EventType.completed) {
                titleBar.getSecondaryButton().setBackgroundResource(R.drawable.titlebar_downloaded);
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewCourseSearchDownloadComplete(true, "");
            } else if (event.eventType == FileDownloadEvent.EventType.error) {
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewCourseSearchDownloadComplete(false, "");
            }

        }
    }

    /**
     * The detector only watches pinches for analytics. onScaleBegin returns true so the gesture is
     * tracked, onScale returns false so the detector keeps measuring from the gesture start, and
     * onScaleEnd logs one zoom event per pinch.
     */
    private void initScaleDetector() {
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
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
        // The scale detector only gets touches while a previewer exists. The event always reaches
        // super, so the preview views still receive it either way.
        if (mImageFilePreviewer != null) {
            mScaleGestureDetector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent after super.onBackPressed, through the local play data helper rather than the
        // library helper.
        DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventBackPreview();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the multi-page previewer resizes its item views after a configuration change;
        // ImageFilePreviewer is left as is.
        if(mImageFilePreviewer!=null&& mImageFilePreviewer instanceof PptFilePreviewer){
            ((PptFilePreviewer)mImageFilePreviewer).resetItemViewSize();
        }
    }
}
