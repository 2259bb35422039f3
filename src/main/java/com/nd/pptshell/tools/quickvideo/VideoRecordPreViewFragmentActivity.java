/*
 * Plays one local video file, named by the "localPath" extra, in a plugin-based VideoPlayer and
 * closes the screen when playback finishes. onCreate logs entry to the preview, makes the status
 * bar translucent, then initData builds the player. The player's start callback supplies a
 * one-item content list made from localPath. The video listener keeps the latest playback position
 * in videoTime, so a seek can be reported as forward or backward. onDestroy logs exit, and
 * onSaveInstanceState writes nothing.
 */
package com.nd.pptshell.tools.quickvideo;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.pptshell.R;
import com.nd.pptshell.titlebar.statusbar.StatusBarCompat;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.quickvideo.plugin.Setting;
import com.nd.sdp.ele.android.video.ContentProvider;
import com.nd.sdp.ele.android.video.VideoConfiguration;
import com.nd.sdp.ele.android.video.VideoPlayer;
import com.nd.sdp.ele.android.video.core.SimpleVideoListener;
import com.nd.sdp.ele.android.video.core.listener.OnContentLoadingListener;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.delegate.ActivityDelegate;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.ScaleType;
import com.nd.sdp.ele.android.video.engine.model.VideoState;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordPreViewFragmentActivity extends FragmentActivity {

    /**
     * Serves as both the video id and the URL, and is attached to every analytics event.
     */
    private String localPath;
    /**
     * Last position read in onVideoPositionChanged; the baseline that seek targets are compared
     * against.
     */
    private long videoTime;

    /** 视频播放器 */
    private VideoPlayer mVideoPlayer;
    /** 播放器设置 */
    private Setting mSetting;

    public VideoRecordPreViewFragmentActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pre_view_fragment);
        // Passed on unchanged, so it is null if the extra is missing.
        localPath = getIntent().getStringExtra("localPath");

        // 0：进入预览
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventVideoQuickTakePre(0, localPath);
        // initView runs before initData, so the status bar is set before the player is built.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 1：退出预览
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventVideoQuickTakePre(1, localPath);
    }

    private void initView() {
        setStatusBarTranslucent();
    }

    private void initData() {
        // The player loads its plugin layout from "video_record_preview.xml".
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setPluginPath("video_record_preview.xml")
                .build();

        mVideoPlayer = new VideoPlayer.Builder()
                .setAppDelegate(new ActivityDelegate(this) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void setFullScreen(boolean fullScreen) {
                        super.setFullScreen(fullScreen);
                    }

                    @Override
                    public boolean isFullScreen() {
                        return super.isFullScreen();
                    }

                    // Closing from inside the player only stops playback; it does not finish this
                    // activity.
                    @Override
                    public void finish(VideoPlayer videoPlayer) {

                        if(videoPlayer != null){
                            videoPlayer.stop();
                        }

                    }
                })
                .setContainerId(R.id.fr_video)
                .setConfiguration(videoConfiguration)
                .build();


        mVideoPlayer.enableDebugLog(true);


        mVideoPlayer.setOnVideoPlayerListener(new PluginApplication.OnApplicationListener<VideoPlayer>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onApplicationStart(VideoPlayer videoPlayer) {
                // Tests the field but opens through the callback's videoPlayer argument.
                if(mVideoPlayer!=null){
                    videoPlayer.open(new ContentProvider() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void load(OnContentLoadingListener onContentLoadingListener) {
                            // One-element list; using the local path as both id and URL makes the
                            // player open the file directly.
                            List<Video> contentModelList = new ArrayList<Video>();
                            Video contentModel = new Video();

                            contentModel.setVideoId(localPath);
                            contentModel.setVideoUrl(localPath);

                            contentModelList.add(contentModel);

                            // Delivers the list synchronously, inside load.
                            onContentLoadingListener.onContentLoadingComplete(contentModelList);
                        }
                    });
                }
            }

            @Override
            public void onApplicationStop(VideoPlayer videoPlayer) {
            }
        });


        // Sets the FitFill scale type on the player.
        mVideoPlayer.setScale(ScaleType.FitFill);
        mVideoPlayer.setVideoListener(new SimpleVideoListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onVideoFinish(VideoState videoState) {


                finish();
                // Passing 0,0 turns off the exit animation.
                overridePendingTransition(0,0);
            }

            @Override
            public void onVideoSeek(long seekTo) {
                // Example: at 5000 a seek to 8000 gives 3000 and reports 1 (forward); a seek to
                // 2000 gives -3000 and reports 0; an equal value also reports 0.
                long moveTime = seekTo - videoTime;
                // 1：向前拖动，0：向后拖动
                DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventVideoQuickTakePreProgress((moveTime > 0) ? 1 : 0, localPath);
            }

            @Override
            public void onVideoPositionChanged() {
                // Keeps videoTime current so onVideoSeek has a baseline to compare with.
                videoTime = mVideoPlayer.getTime();
            }

            @Override
            public void onPlayErrorFinish(ErrorInfo errorInfo) {
            }
        });
        mVideoPlayer.setVideoCheckStrategyFlag(0);
        // Starts the player with the engine type from the lazily created Setting.
        mVideoPlayer.start(getSetting().getEngineType());

    }



    private void setStatusBarTranslucent() {
        // On M and above it also sets the light status bar flag for dark icons on the translucent
        // bar. From KITKAT up to M it only makes the bar translucent, and below KITKAT it does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.translucentStatusBar(this,true);
            //设置状态栏字体黑色
            int lFlags = getWindow().getDecorView().getSystemUiVisibility();
            // ORs the flag in so the existing visibility flags are kept.
            getWindow().getDecorView().setSystemUiVisibility(lFlags|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            StatusBarCompat.translucentStatusBar(this);
        }
    }

    /** 获取视频播放设置 */
    public Setting getSetting() {
        // Creates one Setting on first use and returns the same instance after that.
        if (null == mSetting) {
            mSetting = new Setting();
        }
        return mSetting;
    }

    /**
     * Skipping super means no window or fragment state is written to the bundle; the
     * MissingSuperCall suppression allows this.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }
}
