/*
 * Shows a PPT preview inside an embedded PPTRootView, and a presenter loads the file named by the
 * intent. A transparent touch overlay forwards every event to the preview and also spots short
 * taps, which in landscape slide the title bar in or out. The title bar's right button starts a
 * download of the URL passed in the intent, and onConfigurationChanged relays out the preview for
 * each orientation. onCreate reads the intent extras before initUI, because initUI and
 * setTitlebarRightText already use url.
 */
package com.nd.pptshell.tools.transferppt.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.liulishuo.filedownloader.DownloadController;
import com.nd.browser.officereader.Utils;
import com.nd.browser.officereader.ui.RootView;
import com.nd.browser.officereader.ui.PPTRootView;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.transferppt.presenter.IPPTPreviewContact;
import com.nd.pptshell.tools.transferppt.presenter.impl.PPTPreviewPresenter;

/**
 * PPT预览Activity类
 */
public class CoursePreviewActivity extends BaseActivity implements IPPTPreviewContact.IView{

    //上传状态Preference名
    public static final String PREF_UPLOAD_STATUS = "UploadStatusPref";

    private static final String TAG = "PPTPreviewActivity";
    //单击事件最大间隔时间
    private static final int MAX_INTERVAL_FOR_CLICK = 250;
    //单击事件最大间隔距离
    private static final int MAX_DISTANCE_FOR_CLICK = 30;
    private static final int MAX_DOUBLE_CLICK_INTERVAL = 500;
    /**
     * The FILE_TYPE extra defaults to 1, the same value as PPTX.
     */
    private static final int PPTX = 1;
    private static final int NDPX = 2;
    /**
     * Read from the PPT_IS_PREVIEW extra; setTitlebarRightText uses its own local of the same
     * name, computed from DownloadController.
     */
    private boolean isPreview;
    /**
     * From the DOWNLOADID_URL extra; used both to download the file and to pick which title bar
     * control is shown.
     */
    private String url;
    private String title;
    private int taskId;
    private View rootView;
    private TitleBar titleBar;
    private FrameLayout officeHolder;
    private LinearLayout llTopPanel;
    private LinearLayout llBottomPanel;
    private Handler handler;
    //上传中的课件文件名
    private String onUploadFilename="";
    //横竖屏标志
    private boolean isLandscape = false;
    //是否横屏状态下的全屏标志
    private boolean isEnterFullScreen = false;

    protected RootView mRootview;

    //是否等待Touch事件
    private boolean mIsWaitUpEvent = false;
    //ACTION_DOWN时的x坐标
    int mDownX = 0;
    //ACTION_DOWN时的y坐标
    int mDownY = 0;
    //ACTION_MOVE或者ACTION_UP的x坐标
    int mTempX = 0;
    //ACTION_MOVE或者ACTION_UP的y坐标
    int mTempY = 0;

    /**
     * When run, drops a pending tap by clearing mIsWaitUpEvent.
     */
    Runnable mTimerForUpEvent = new Runnable(){
        public void run() {
            if (mIsWaitUpEvent){
                mIsWaitUpEvent = false;
            }
        }
    };

    private SharedPreferences spUpload;
    private IPPTPreviewContact.IPresenter mPresenter;

    /**
     * 初始化UI
     */
    private void initUI(){
        handler = new Handler();
        isEnterFullScreen = false;

        //初始化SharePreferences对象
        spUpload = getSharedPreferences(PREF_UPLOAD_STATUS, Context.MODE_PRIVATE);
        onUploadFilename = getIntent().getStringExtra("ON_UPLOAD_FILENAME");

        // File type and NDPX path are given to the presenter before the title is read from it in
        // getFileName().
        mPresenter = new PPTPreviewPresenter(this);
        mPresenter.setFileType(this.getIntent().getIntExtra("FILE_TYPE", 1));
        mPresenter.setNdpxPath(this.getIntent().getStringExtra("NDPX_PATH"));
        mPresenter.setView(this);
        // Inflated without a parent; onCreate installs it with setContentView after initUI
        // returns.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_preview_course,null);

        //初始化TitleBar
        titleBar = (TitleBar)rootView.findViewById(R.id.titleBar_preview_ppt);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showRightButton(true);
        titleBar.setRightButtonLevel(TitleBar.ButtonType.ImageType);
        titleBar.getImageButton().setImageResource(R.drawable.titlebar_course_download);
        // setTitlebarRightText then chooses whether this text or the image button is visible.
        titleBar.setRightText(getResources().getString(R.string.downloaded)) ;
        titleBar.getImageButton().setBackground(null);
        setTitlebarRightText();
        titleBar.showLogo(false);
        titleBar.showBackground(true);
        titleBar.setTitle(mPresenter.getFileName());
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                // Downloads only after the user confirms in the notice, and then refreshes the
                // title bar so the button state follows the new download.
                DownloadController.downloadWithNotice(CoursePreviewActivity.this, url, false, new DownloadController.Callback() {
                    @Override
                    public void confirm() {
                        DownloadController.download(url, title, null, false);
                        setTitlebarRightText();
                    } });
            }
        });

        //初始化预览窗口
        mRootview = new PPTRootView(this, getIntent());
        llTopPanel = (LinearLayout) mRootview.findViewById(R.id.topbar);
        llBottomPanel = (LinearLayout) mRootview.findViewById(R.id.panelHolder);
        // The viewer's own top and bottom panels are hidden; the activity's TitleBar is used
        // instead.
        llTopPanel.setVisibility(View.GONE);
        llBottomPanel.setVisibility(View.GONE);
        officeHolder = (FrameLayout) rootView.findViewById(R.id.fl_office_holder);
        officeHolder.addView(mRootview);
        rootView.findViewById(R.id.touch_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the preview first, so paging and zooming keep working while
                // taps are detected here.
                officeHolder.dispatchTouchEvent(event);

                // Events are handled only from ACTION_DOWN until the gesture is ruled out.
                // Example: down at (100,100) and up at (120,125) moves at most 25 px on each axis,
                // within 30, so onClick fires; up at (140,100) moves 40 px on x, so no click.
                if (mIsWaitUpEvent || event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            mTempX = (int) event.getX();
                            mTempY = (int) event.getY();
                            if (Math.abs(mTempX - mDownX) > MAX_DISTANCE_FOR_CLICK
                                    || Math.abs(mTempY - mDownY) > MAX_DISTANCE_FOR_CLICK) {
                                //不继续等待Touch事件
                                mIsWaitUpEvent = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            mTempX = (int) event.getX();
                            mTempY = (int) event.getY();
                            if (Math.abs(mTempX - mDownX) <= MAX_DISTANCE_FOR_CLICK
                                    && Math.abs(mTempY - mDownY) <= MAX_DISTANCE_FOR_CLICK) {
                                mIsWaitUpEvent = false;
                                onClick();
                            }
                            // Cleared on every up, so the next gesture must start with a fresh
                            // ACTION_DOWN.
                            mIsWaitUpEvent = false;
                            break;
                        case MotionEvent.ACTION_DOWN:
                            mDownX = (int) event.getX();
                            mDownY = (int) event.getY();
                            mIsWaitUpEvent = true;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            //不继续等待Touch事件
                            mIsWaitUpEvent = false;
                            break;
                        default:
                            break;
                    }
                    return true;
                }

                // Once a move exceeds 30 px, the rest of that gesture is not consumed here.
                return false;
            }
        });
    }

    public void setTitlebarRightText() {
        boolean isPreview = DownloadController.isPreview(url);
        titleBar.getImageButton().setVisibility(isPreview ? View.VISIBLE : View.GONE);
        titleBar.showRightText(!isPreview);
    }

    /**
     * 隐藏TitleBar UI动画
     */
    private void slideInTitle()
    {
        // Plays the slide-in animation and hides the title bar only when it ends.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.titlebar_slide_in);
        anim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {

                titleBar.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleBar.startAnimation(anim);
    }

    /**
     * 显示TitleBar UI动画
     */
    private void slideOutTitle()
    {
        // Plays the slide-out animation and makes the title bar visible only when it ends.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.titlebar_slide_out);
        anim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {

                titleBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleBar.startAnimation(anim);
    }

    @Override
    public void finish() {
        super.finish();
        // After the activity finishes, stops the presenter's converter if one exists and deletes
        // the "ppt" and "pptx" caches.
        if (mPresenter.getAbsConverter() != null) {
            mPresenter.getAbsConverter().finish();
        }
        Utils.deleteCache("ppt");
        Utils.deleteCache("pptx");
    }

    @Override
    public ProgressBar getProgressBar() {
        // No progress bar is offered to the presenter.
        return null;
    }

    @Override
    public Uri getUri() {
        return getIntent().getData();
    }

    @Override
    public void setPresenter(IPPTPreviewContact.IPresenter presenter) {

    }

    @Override
    public RootView getWordRootView() {
        return mRootview;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The temporary file is deleted after super.onBackPressed(), which finishes the activity
        // and so also runs finish() above.
        mPresenter.deleteTempFile();
    }

    public void onClick() {
        // Taps do nothing in portrait. In landscape a true flag is cleared and the title hidden,
        // and a false flag is set and the title shown.
        if(isLandscape){
            if (isEnterFullScreen) {
                isEnterFullScreen = false;
                slideInTitle();
            }else{
                isEnterFullScreen = true;
                slideOutTitle();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Assumes officeHolder sits in a RelativeLayout; any other parent makes this cast fail.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)officeHolder.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            // An anchor of 0 removes the below-title-bar rule, so the preview extends up under the
            // title bar.
            lp.addRule(RelativeLayout.BELOW, 0);
            // Plays the animation with no listener, so the title bar's visibility is not changed
            // here.
            titleBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.titlebar_slide_in));
            isEnterFullScreen = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            // Restores the rule that keeps the preview below the title bar in portrait.
            lp.addRule(RelativeLayout.BELOW, R.id.titleBar_preview_ppt);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initUI, which uses url in setTitlebarRightText and the download
        // callback.
        isPreview = CoursePreviewActivity.this.getIntent().getBooleanExtra("PPT_IS_PREVIEW", false);
        taskId = CoursePreviewActivity.this.getIntent().getIntExtra("DOWNLOADID", 0);
        url = CoursePreviewActivity.this.getIntent().getStringExtra("DOWNLOADID_URL");
        title = CoursePreviewActivity.this.getIntent().getStringExtra("DOWNLOADID_NAME");
        initUI();
        setContentView(rootView);

        // Loading starts only after the content view, and so mRootview, is attached.
        mPresenter.previewPPT();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The preview gets the key first. Only a back key it does not consume triggers the
        // converter call.
        if (mRootview.onKeyDown(keyCode, event))
            return true;
        if (keyCode == KeyEvent.KEYCODE_BACK && mPresenter.getAbsConverter() != null) {
            mPresenter.getAbsConverter().finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
