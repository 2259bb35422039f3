/*
 * Shows a courseware or lesson-plan file as a list of slide images, and offers sync to cloud,
 * download and share from a title-bar menu. Callers launch it through one of the two static
 * starters, which put the file's fields into the Intent. onCreate reads those fields, infers the
 * resource type from the URL suffix and builds the views. It then either shows the passed image
 * list or fetches the detail by uuid and shows its previews, in both cases through one
 * PptFilePreviewer handed to the embedded FilePreviewFragment. As the sync view, it receives
 * loading, toast and button-animation callbacks from SyncCloudPresenter, and it matches download
 * events to the task id it started.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.liulishuo.filedownloader.DownloadController;
import com.nd.ppt.guide.PopupWindowGuide;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.presenter.ISyncCloudContract;
import com.nd.pptshell.courseware.presenter.impl.SyncCloudPresenter;
import com.nd.pptshell.courseware.ui.util.DialogUtil;
import com.nd.pptshell.event.CoursewareRefreshEvent;
import com.nd.pptshell.event.FileDownloadEvent;
import com.nd.pptshell.file.preview.biz.PptFilePreviewer;
import com.nd.pptshell.file.preview.ui.FilePreviewFragment;
import com.nd.pptshell.share.courseware.ShareBean;
import com.nd.pptshell.share.courseware.ShareDialogHelper;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the sync contract's view, so the presenter created in initData can drive loading,
 * toasts and the title-bar animation here.
 */
public class CoursePreviewActivity extends BaseActivity implements ISyncCloudContract.IView {

    private static final String TAG = "CoursePreviewActivity";

    /**
     * The image list and id keys are read in initData; the others are read in onCreate.
     */
    private static final String KEY_IMAGE_LIST = "key_image_list";
    private static final String KEY_COURSEWARE_ID = "key_courseware_id";
    private static final String KEY_COURSEWARE_NAME = "key_courseware_name";
    private static final String KEY_COURSEWARE_SIZE = "key_courseware_size";
    private static final String KEY_COURSEWARE_PAGE = "key_courseware_page";
    private static final String KEY_COURSEWARE_TAG = "key_courseware_tag";
    private static final String KEY_COURSEWARE_URL = "key_courseware_url";
    private static final String KEY_COURSEWARE_PATH = "key_courseware_path";

    private TitleBar titleBar;
    private LinearLayout rlLoadingview; //加载条
    private FilePreviewFragment mPreviewFragment;
    private PptFilePreviewer mPptFilePreviewer;

    private ISyncCloudContract.IPresenter syncCloudPresenter;

    /**
     * Set in initData rather than onCreate, from the id extra; used for the detail request, the
     * share id, sync and analytics.
     */
    private String uuid;
    private ScaleGestureDetector mScaleGestureDetector;
    private String title;
    private long fileSize;
    /**
     * Page count and tag name are only passed through to the sync presenter.
     */
    private int pagesize;
    private String pptTagName;
    private String url;
    private String path;
    /**
     * Static, so it is shared by every instance; the download path prefers it over the library
     * resource and the bare URL, and showPptImageList reads its last update time.
     */
    public static PPTCouseInfo mCurrentCourseInfo;
    /**
     * The same for a resource from the resource library: when non-null, download uses it.
     */
    public static SimpleNdrResource mCurrentSimpleNdrResource;
    /**
     * Id of the download started from the menu, zero until then; onEventMainThread ignores events
     * carrying any other id.
     */
    private int mDownloadTaskId;

    /**
     * Handed over by the presenter through startBtnAnim, and passed back to it on each sync call.
     */
    private AnimationDrawable btnFrameAnim;
    /**
     * Stays null when the URL is empty or has neither a doc nor a ppt suffix; then sync only logs
     * an error and the share bean gets no type.
     */
    private ResourceType resType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_preview);

        url = getIntent().getStringExtra(KEY_COURSEWARE_URL);
        title = getIntent().getStringExtra(KEY_COURSEWARE_NAME);
        // Missing numbers default to 0; path is only put by the second starter, so after the first
        // one it is null.
        fileSize = getIntent().getLongExtra(KEY_COURSEWARE_SIZE, 0);
        pagesize = getIntent().getIntExtra(KEY_COURSEWARE_PAGE, 0);
        pptTagName = getIntent().getStringExtra(KEY_COURSEWARE_TAG);
        path = getIntent().getStringExtra(KEY_COURSEWARE_PATH);


        // The doc suffix is checked before the ppt suffix; a URL that isPptFileSuffix accepts
        // gives COURSE.
        if (!TextUtils.isEmpty(url)) {
            if (CourseUtil.isDocFileSuffix(url)) {
                resType = ResourceType.LESSON_PLANS;
            } else if (CourseUtil.isPptFileSuffix(url)) {
                resType = ResourceType.COURSE;
            }
        }

        // initView must run before initData, because showPptImageList and showLoading use the
        // fragment and loading view found there.
        initView();
        initData();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showRightButton(true);
        titleBar.showImageButton(false);
        titleBar.showSecondaryButton(true);
        // The secondary button serves as the more button: its text and padding are cleared so only
        // the background image set below shows, with a 10 dp right margin.
        titleBar.getSecondaryButton().setText("");
        titleBar.getSecondaryButton().setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams secBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        secBtnParams.setMargins(0, 0, ScreenUtils.dip2px(this, 10), 0);
        titleBar.getSecondaryButton().setLayoutParams(secBtnParams);
        titleBar.getSecondaryButton().setBackgroundResource(R.drawable.selector_btn_courseware_detail_more);
        setTitlebarRightText();
        titleBar.showLogo(false);
        titleBar.showBackground(true);

        titleBar.setTitle(title);

        titleBar.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sync starts only when ClickResponseHelper accepts the click.
                if (ClickResponseHelper.getInstance(mContext).onClick()) {
                    syncOnlineCourseware();
                }
            }
        });
        //分享、更多按钮
        titleBar.getSecondaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each accepted tap builds fresh listeners and a fresh ShareBean from the current
                // fields, so the dialog reflects the state at that moment.
                if (ClickResponseHelper.getInstance(CoursePreviewActivity.this).onClick()) {


                    View.OnClickListener syncClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            syncOnlineCourseware();
                        }
                    };

                    View.OnClickListener downloadClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The download goes through a notice step first; the task itself
                            // starts only in confirm.
                            DownloadController.downloadWithNotice(CoursePreviewActivity.this, url, false,
                                    new DownloadController.Callback() {
                                        @Override
                                        public void confirm() {
                                            // Source priority is course info, then library
                                            // resource, then the bare URL with the title; only the
                                            // first two post a CoursewareRefreshEvent. The
                                            // returned id is kept so download events can be
                                            // matched.
                                            if (mCurrentCourseInfo != null) {
                                                mDownloadTaskId = DownloadController.download(mCurrentCourseInfo, false);
                                                EventBus.getDefault().post(new CoursewareRefreshEvent());
                                            } else if (mCurrentSimpleNdrResource != null) {
                                                mDownloadTaskId = DownloadController.download(mCurrentSimpleNdrResource, false);
                                                EventBus.getDefault().post(new CoursewareRefreshEvent());
                                            } else {
                                                mDownloadTaskId = DownloadController.download(url, title, null, false);
                                            }
                                            setTitlebarRightText();
                                            DataAnalysisHelper
                                                    .getInstance().getPptLibraryDataHelper().eventPreviewCourseSearchDownloadStart();
                                        }
                                    });
                        }
                    };

                    ShareBean shareBean = new ShareBean();
                    shareBean.setId(uuid);

                    // A title with no dot gets a dot and the URL's extension appended, e.g. title
                    // Lesson with a URL whose extension is pptx becomes Lesson.pptx; a title that
                    // already holds a dot, or an empty URL or title, is used as is.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) && !title.contains(".")) {
                        String ext = FileUtils.getFileExtension(url);
                        shareBean.setTitle(TextUtils.isEmpty(ext) ? title : title + "." + ext);
                    } else {
                        shareBean.setTitle(title);
                    }

                    // The first slide image, when there is one, becomes the share thumbnail.
                    if (mPptFilePreviewer != null && mPptFilePreviewer.getImageUriList() != null && mPptFilePreviewer.getImageUriList().size() > 0) {
                        shareBean.setThumbUrl(mPptFilePreviewer.getImageUriList().get(0));
                    }
                    if (resType != null) {
                        shareBean.setResType(resType.value);
                    }
                    shareBean.setPath(DownloadController.getPathByUrl(url));

                    // Whether a local path was given is passed as the first flag; the sync and
                    // download listeners are handed over for the dialog's buttons.
                    ShareDialogHelper.showShareDialog(CoursePreviewActivity.this, shareBean,
                            !TextUtils.isEmpty(path), true, false,
                            syncClickListener, downloadClickListener);
                    DataAnalysisHelper.getInstance().eventMoreClickOfPreview();
                }
            }
        });

        titleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Skips the back action when the activity is already finishing, so a late tap does
                // not trigger it again.
                if (!isFinishing()) {
                    onBackPressed();
                }
            }
        });
        rlLoadingview = (LinearLayout) findViewById(R.id.in_course_loadingview); //旋转加载条
        // Looked up by id; showPptImageList calls preview on it without a null check.
        mPreviewFragment = (FilePreviewFragment) getSupportFragmentManager().findFragmentById(R.id.preview_fragment);

        // The guide bubble is anchored to the title bar's left text button.
        PopupWindowGuide.showBubbleCoursewareOperate(this, titleBar.getBtnTxtLeft());
    }

    /**
     * Creates the presenter before any sync can be requested, then picks the image source: a
     * non-empty list from the Intent is shown at once, otherwise a non-empty uuid triggers the
     * detail request, and with neither nothing is shown.
     */
    private void initData() {

        syncCloudPresenter = new SyncCloudPresenter(this);

        List<String> imageList = getIntent().getStringArrayListExtra(KEY_IMAGE_LIST);
        uuid = getIntent().getStringExtra(KEY_COURSEWARE_ID);

        // An empty list, such as the first starter produces from a thumb map with no Slide keys,
        // falls through to the uuid request.
        if (!CollectionUtils.isEmpty(imageList)) {
            showPptImageList(imageList);
        } else if (!TextUtils.isEmpty(uuid)) {
            requestCourseDetailData(uuid);
        }


        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnterPreviewResource();

        // Scale gestures are only counted for analytics; see dispatchTouchEvent.
        initScaleDetector();
    }

    public void setTitlebarRightText() {
    }

    /**
     * Builds the previewer only on the first call; later calls reuse it and ignore the new list,
     * only running preview on the fragment again.
     */
    private void showPptImageList(List<String> uriList) {
        if (mPptFilePreviewer == null) {
            // The file URI prefers the local path over the URL.
            PptFilePreviewer.Arguments.Builder builder = PptFilePreviewer.Arguments.newArguments()
                    .imageUriList(uriList)
                    .fileUri(TextUtils.isEmpty(path) ? url : path)
                    .fileName(title)
                    .fileSize(fileSize)
                    .isShowPlayButton(true);

            if (mCurrentCourseInfo != null) {
                // Any exception while reading the last update time, such as a null lifeCycle, is
                // printed and the time is left unset; the preview still shows.
                try {
                    builder.fileLastUpdateTime(mCurrentCourseInfo.lifeCycle.getLastUpdate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            PptFilePreviewer.Arguments arguments = builder.build();

            mPptFilePreviewer = new PptFilePreviewer(mContext,
                    PptFilePreviewer.buildArguments(arguments));
        }
        mPreviewFragment.preview(mPptFilePreviewer, null);
    }

    public void requestCourseDetailData(String uuid) {
        // showLoading ignores the message; the overlay is hidden again on success, failure and
        // cancel, but not in onComplete.
        showLoading("");

        ICourseManager courseManager = new CourseManager.Builder(this).builder();
        // Here the type comes from the title suffix, not the URL: a title the ppt check accepts
        // asks for COURSE, and any other title asks for LESSON_PLANS.
        courseManager.getResDetailFromId(CourseUtil.isPptFileSuffix(title) ? ResourceType.COURSE : ResourceType.LESSON_PLANS, uuid, new LcmsCourseManager.CourseCallBack() {
            @Override
            public void onSuccess(JsonRpc course) {
                hideLoading();
                // A null response or bean ends quietly, with nothing shown.
                if (course == null || course.getBean() == null) {
                    return;
                }
                // The preview map is turned into an ordered slide list the same way the first
                // starter does it.
                PPTCouseInfo couseInfo = (PPTCouseInfo) course.getBean();
                showPptImageList(thumbMapToList(couseInfo.getPreview()));
            }

            @Override
            public void onFailed(Throwable e) {
                hideLoading();
            }

            @Override
            public void onCanceled() {
                hideLoading();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void syncOnlineCourseware() {
        // Dispatches on the type inferred from the URL, passing -1 and the current animation
        // drawable through; an unknown type only logs.
        if (resType == ResourceType.COURSE) {
            syncCloudPresenter.syncOnlineCoursewareToCloud(uuid, title, fileSize, pagesize, pptTagName, -1, btnFrameAnim);
        } else if (resType == ResourceType.LESSON_PLANS) {
            syncCloudPresenter.syncOnlineLessonPlansToCloud(uuid, title, fileSize, pagesize, pptTagName, -1, btnFrameAnim);
        } else {
            com.nd.pptshell.util.Log.e(TAG, "资源类型未知，同步失败");
        }
    }


    /**
     * Keeps values whose key starts with Slide and sorts them by the number that ends the file
     * name. Example: /a/Slide10.png is cut to /Slide10 (from the last slash, before the first
     * dot), giving 10, so Slide2 sorts before Slide10, where plain string order would put Slide10
     * first. An empty map gives an empty list.
     */
    private static ArrayList<String> thumbMapToList(Map<String, String> thumbMap) {
        ArrayList<String> thumbList = new ArrayList<String>();
        for (Map.Entry<String, String> entry : thumbMap.entrySet()) {
            if (entry.getKey().startsWith("Slide")) {
                thumbList.add(entry.getValue());
            }
        }

        Collections.sort(thumbList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                Log.i(TAG, "s1: " + s1 + " s2: " + s2);

                Pattern pattern = Pattern.compile("\\d+$"); // 正则表达式，取地址中的数字
                Matcher s1Matcher = pattern.matcher(s1.substring(s1.lastIndexOf("/")).split("\\.")[0]);
                Matcher s2Matcher = pattern.matcher(s2.substring(s2.lastIndexOf("/")).split("\\.")[0]);

                Log.i(TAG, "s1: " + s1.substring(s1.lastIndexOf("/")).split("\\.")[0] + " s2: " + s2.substring(s2.lastIndexOf("/")).split("\\.")[0]);
                int s1Index;
                int s2Index;
                // Names with trailing digits sort before names without. Names without are ordered
                // as strings.
                boolean s1Found = s1Matcher.find();
                boolean s2Found = s2Matcher.find();
                if (s1Found && s2Found) {
                    s1Index = Integer.valueOf(s1Matcher.group());
                    s2Index = Integer.valueOf(s2Matcher.group());
                } else if (s1Found != s2Found) {
                    return s1Found ? -1 : 1;
                } else {
                    return s1.compareTo(s2);
                }

                // When both names carry a number, they sort ascending by it, and equal numbers
                // compare as 0.
                return s1Index - s2Index;
            }
        });
        return thumbList;
    }

    /**
     * Passes a pre-sorted image list, so the activity can show slides without a request; no local
     * path is put.
     */
    public static void startCoursePreviewActivity(Context context, String uuid, Map<String, String> thumbMap, String pptName, long fileSize, String url, int pagesize, String pptTagName) {
        Intent intent = new Intent(context, CoursePreviewActivity.class);
        intent.putStringArrayListExtra(KEY_IMAGE_LIST, thumbMapToList(thumbMap));
        intent.putExtra(KEY_COURSEWARE_ID, uuid);
        intent.putExtra(KEY_COURSEWARE_NAME, pptName);
        intent.putExtra(KEY_COURSEWARE_SIZE, fileSize);
        intent.putExtra(KEY_COURSEWARE_PAGE, pagesize);
        intent.putExtra(KEY_COURSEWARE_TAG, pptTagName);
        intent.putExtra(KEY_COURSEWARE_URL, url);
        context.startActivity(intent);
    }

    /**
     * Puts no image list, so initData fetches the detail by uuid; a non-empty path is previewed
     * instead of the URL and is flagged to the share dialog.
     */
    public static void startCoursePreviewActivity(Context context, String uuid, String pptName, long fileSize, String url, int pagesize, String pptTagName, String path) {
        Intent intent = new Intent(context, CoursePreviewActivity.class);
        intent.putExtra(KEY_COURSEWARE_ID, uuid);
        intent.putExtra(KEY_COURSEWARE_NAME, pptName);
        intent.putExtra(KEY_COURSEWARE_SIZE, fileSize);
        intent.putExtra(KEY_COURSEWARE_URL, url);
        intent.putExtra(KEY_COURSEWARE_PAGE, pagesize);
        intent.putExtra(KEY_COURSEWARE_TAG, pptTagName);
        intent.putExtra(KEY_COURSEWARE_PATH, path);
        context.startActivity(intent);
    }


    private void startTitleBtnAnim() {
        // Starts only when an animation was handed over and is not already running; the image
        // button shows the animation while it runs.
        if (btnFrameAnim != null && !btnFrameAnim.isRunning()) {
            titleBar.getImageButton().setImageDrawable(btnFrameAnim);
            btnFrameAnim.start();
        }
    }

    private void stopTitleBtnAnim() {
        // Restores the static sync icon and rewinds to frame 0 before stopping, so the next start
        // begins at the first frame.
        if (btnFrameAnim != null && btnFrameAnim.isRunning()) {
            titleBar.getImageButton().setImageResource(R.drawable.ic_courseware_sync_btn);
            btnFrameAnim.selectDrawable(0);
            btnFrameAnim.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These fields are static, so clearing them keeps a later preview from downloading with
        // this one's course or resource.
        mCurrentCourseInfo = null;
        mCurrentSimpleNdrResource = null;
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventExitPreviewResource();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of RESULT_OK for request code 242 starts the sync.
        if (requestCode == 242 && resultCode == Activity.RESULT_OK) {
            syncOnlineCourseware();
        }
    }

    @Override
    public void showLoading(String msg) {
        // The visibility checks make repeated show or hide calls no-ops.
        if (rlLoadingview.getVisibility() == View.GONE) {
            rlLoadingview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (rlLoadingview.getVisibility() == View.VISIBLE) {
            rlLoadingview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSyncSuccess(String msg) {
        ToastHelper.showShortToast(this, R.string.courseware_sync_cloud_success);
        stopTitleBtnAnim();

        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewLocalCourseSyncCloud(uuid, url, fileSize, true, getString(R.string.courseware_sync_cloud_success));
    }

    @Override
    public void onSyncFailed(String errorMsg, String errorCode) {
        if (TextUtils.isEmpty(errorMsg)) {
            ToastHelper.showShortToast(this, R.string.courseware_sync_cloud_failed);
        } else {
            ToastHelper.showShortToast(this, errorMsg);
        }
        stopTitleBtnAnim();

        // Analytics records the fixed failure string even when the toast showed the message passed
        // in.
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewLocalCourseSyncCloud(uuid, url, fileSize, false, getString(R.string.courseware_sync_cloud_failed));
    }

    @Override
    public void onNetworkError(String error) {
        ToastHelper.showShortToast(this, R.string.courseware_no_network_tip1);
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
    public void startBtnAnim(AnimationDrawable btnFrameAnim, int position) {
        // Kept so the sync callbacks can stop it; position is not used here.
        this.btnFrameAnim = btnFrameAnim;
        startTitleBtnAnim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileDownloadEvent event) {
        // Events from any other download task are ignored.
        if (event.taskId != mDownloadTaskId) {
            return;
        }
        if (event.eventType == FileDownloadEvent.EventType.completed) {
            // On completion the more button's background switches to the downloaded image; errors
            // are only reported to analytics.
            titleBar.getSecondaryButton().setBackgroundResource(R.drawable.titlebar_downloaded);
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewCourseSearchDownloadComplete(true, "");
        } else if (event.eventType == FileDownloadEvent.EventType.error) {
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewCourseSearchDownloadComplete(false, "");
        }
    }

    private void initScaleDetector() {
        // onScale does nothing and onScaleBegin accepts the gesture, so the only effect is the
        // analytics event at its end.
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
    public void onBackPressed() {
        // The back event is logged after the superclass handles back.
        super.onBackPressed();
        DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventBackPreview();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees each touch first unless the previewer shows a single slide; the event
        // always continues to the normal dispatch, so the fragment still gets it.
        if (mPptFilePreviewer == null || !mPptFilePreviewer.isPreviewOfSingleSlide())
            mScaleGestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the previewer recompute item sizes for the new configuration; before the previewer
        // exists nothing is resized.
        if (mPptFilePreviewer != null) mPptFilePreviewer.resetItemViewSize();
    }
}
