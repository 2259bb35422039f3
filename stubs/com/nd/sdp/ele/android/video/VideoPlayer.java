// Stand-in for the maker's video player (not served): plays the provider's videos in a system VideoView placed in
// the host's container (through a fragment of the host's fragment manager), and reports playback to the app's listener and to its plug-ins. No plug-in configuration
// file is served, so the player starts with no plug-ins.
package com.nd.sdp.ele.android.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.sdp.ele.android.video.core.listener.OnContentLoadingListener;
import com.nd.sdp.ele.android.video.core.listener.OnVideoListener;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.delegate.ActivityDelegate;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.ScaleType;
import com.nd.sdp.ele.android.video.engine.model.TrackState;
import com.nd.sdp.ele.android.video.engine.model.VideoState;
import com.nd.sdp.ele.android.video.engine.widget.VideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VideoPlayer extends PluginApplication<VideoPlayer> {
    private static final Map<String, VideoPlayer> PLAYERS = new ConcurrentHashMap<>();

    private final String mAppId = UUID.randomUUID().toString();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<VideoPlugin> mPlugins = new ArrayList<>();
    private final Engine mEngine = new Engine();
    private ActivityDelegate mDelegate;
    private VideoConfiguration mConfiguration;
    private int mContainerId;
    private OnVideoListener mVideoListener;
    private List<Video> mVideos = new ArrayList<>();
    private VideoState mState = VideoState.Idle;
    private boolean mReleased;
    private String mCoverUrl;
    private ScaleType mScale = ScaleType.FitOriginal;

    public static VideoPlayer byAppId(String appId) {
        return appId == null ? null : PLAYERS.get(appId);
    }

    public String getAppId() {
        return mAppId;
    }

    public List<VideoPlugin> getPlugins() {
        return mPlugins;
    }

    public Engine getVideoEngine() {
        return mEngine;
    }

    public void setVideoListener(OnVideoListener listener) {
        mVideoListener = listener;
    }

    public void enableDebugLog(boolean enable) {
    }

    public void setVideoCheckStrategyFlag(int flag) {
    }

    public void setCoverUrl(String url) {
        mCoverUrl = url;
    }

    public void setScale(ScaleType scale) {
        mScale = scale;
    }

    public void setFullScreen(boolean fullScreen) {
        mDelegate.setFullScreen(fullScreen);
    }

    public boolean isFullScreen() {
        return mDelegate.isFullScreen();
    }

    public void start() {
        start(0);
    }

    /** Puts the player's view into the host container (as a fragment of the host's fragment manager when it has one). */
    public void start(int engineType) {
        PLAYERS.put(mAppId, this);
        mReleased = false;
        FragmentManager fm = mDelegate.getFragmentManager();
        if (fm != null && !fm.isStateSaved()) {
            PlayerFragment f = new PlayerFragment();
            Bundle args = new Bundle();
            args.putString("appId", mAppId);
            f.setArguments(args);
            fm.beginTransaction().replace(mContainerId, f).commitAllowingStateLoss();
            return;
        }
        ViewGroup container = mDelegate.getActivity().findViewById(mContainerId);
        if (container != null) {
            container.addView(createView(container.getContext()), new ViewGroup.LayoutParams(-1, -1));
        }
        onViewReady();
    }

    private View createView(Context context) {
        FrameLayout frame = new FrameLayout(context);
        VideoView view = new VideoView(context);
        frame.addView(view, new FrameLayout.LayoutParams(-1, -1, android.view.Gravity.CENTER));
        mEngine.onBindView(view, frame);
        return frame;
    }

    private void onViewReady() {
        if (mApplicationListener != null) {
            mApplicationListener.onApplicationStart(this);
        }
    }

    /** Holds the player's view inside the host container. */
    public static class PlayerFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            VideoPlayer p = byAppId(getArguments().getString("appId"));
            return p == null ? new FrameLayout(inflater.getContext()) : p.createView(inflater.getContext());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            VideoPlayer p = byAppId(getArguments().getString("appId"));
            if (p != null) {
                p.onViewReady();
            }
        }
    }

    public void open(ContentProvider provider) {
        provider.load(new OnContentLoadingListener() {
            @Override
            public void onContentLoadingComplete(List<Video> videos) {
                mVideos = videos == null ? new ArrayList<Video>() : videos;
                if (!mVideos.isEmpty()) {
                    Video v = mVideos.get(0);
                    if (mVideoListener == null || mVideoListener.onBeforeVideoPlay(v, v.getLastPosition())) {
                        mEngine.play(v);
                    }
                }
            }
        });
    }

    public void play() {
        if (mEngine.mView != null && (mVideoListener == null || mVideoListener.onBeforeVideoPlayStart())) {
            mEngine.mView.start();
            setState(VideoState.Playing);
        }
    }

    public void pause() {
        if (mEngine.mView != null && (mVideoListener == null || mVideoListener.onBeforeVideoPause())) {
            mEngine.mView.pause();
            setState(VideoState.Pause);
        }
    }

    public long seekTo(int position) {
        if (mEngine.mView == null || (mVideoListener != null && !mVideoListener.onBeforeVideoSeek(position))) {
            return -1;
        }
        mEngine.mView.seekTo(position);
        if (mVideoListener != null) {
            mVideoListener.onVideoSeek(position);
        }
        return position;
    }

    public void replayVideo(int position) {
        seekTo(position);
        play();
    }

    public long getTime() {
        return mEngine.mView == null ? 0 : mEngine.mView.getCurrentPosition();
    }

    public long getLength() {
        return mEngine.mView == null ? 0 : Math.max(0, mEngine.mView.getDuration());
    }

    public VideoState getVideoState() {
        return mState;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void stop() {
        if (mEngine.mView != null) {
            mEngine.mView.stopPlayback();
        }
        setState(VideoState.Stop);
        mReleased = true;
        PLAYERS.remove(mAppId);
        if (mVideoListener != null) {
            mVideoListener.onVideoPlayerStop();
        }
        if (mApplicationListener != null) {
            mApplicationListener.onApplicationStop(this);
        }
    }

    public void stopAsync(Object callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        });
    }

    public void finish() {
        mDelegate.finish(this);
    }

    private void setState(VideoState state) {
        mState = state;
        for (VideoPlugin p : mPlugins) {
            if (state == VideoState.Playing) {
                p.onVideoPlayStart();
            } else if (state == VideoState.Pause) {
                p.onVideoPause();
            }
        }
        if (mVideoListener != null) {
            if (state == VideoState.Playing) {
                mVideoListener.onVideoPlayStart();
            } else if (state == VideoState.Pause) {
                mVideoListener.onVideoPause();
            }
        }
    }

    /** The playback engine: drives the bound VideoView. */
    public class Engine {
        private VideoView mView;
        private boolean mHasVideo = true;
        private final Runnable mTick = new Runnable() {
            @Override
            public void run() {
                if (mState == VideoState.Playing) {
                    for (VideoPlugin p : mPlugins) {
                        p.onVideoPositionChanged();
                    }
                    if (mVideoListener != null) {
                        mVideoListener.onVideoPositionChanged();
                    }
                    mHandler.postDelayed(this, 500);
                }
            }
        };

        public void onBindView(VideoView view, ViewGroup parent) {
            mView = view;
        }

        public TrackState getTrackState() {
            return new TrackState(mHasVideo);
        }

        void play(final Video video) {
            if (mView == null) {
                return;
            }
            mView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mHasVideo = mp.getVideoWidth() > 0;
                    mState = VideoState.Prepare;
                    for (VideoPlugin p : mPlugins) {
                        p.onVideoPrepare(VideoState.Prepare);
                    }
                    if (mVideoListener != null) {
                        mVideoListener.onVideoPrepare(VideoState.Prepare);
                        mVideoListener.onAfterVideoPlay(video, video.getLastPosition());
                    }
                    if (video.getLastPosition() > 0) {
                        mView.seekTo(video.getLastPosition());
                    }
                    VideoPlayer.this.play();
                    mHandler.post(mTick);
                }
            });
            mView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mState = VideoState.Finish;
                    for (VideoPlugin p : mPlugins) {
                        p.onVideoFinish(VideoState.Finish);
                    }
                    if (mVideoListener != null) {
                        mVideoListener.onVideoFinish(VideoState.Finish);
                    }
                }
            });
            mView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mState = VideoState.Error;
                    ErrorInfo info = new ErrorInfo(what, new IllegalStateException("media error " + what + "/" + extra));
                    Log.w("VideoPlayer", "play error " + what + "/" + extra + " for " + video.getVideoUrl());
                    for (VideoPlugin p : mPlugins) {
                        p.onPlayErrorFinish(info);
                    }
                    if (mVideoListener != null) {
                        mVideoListener.onPlayError(VideoState.Error, info);
                        mVideoListener.onPlayErrorFinish(info);
                    }
                    return true;
                }
            });
            mState = VideoState.Loading;
            mView.setVideoURI(Uri.parse(video.getVideoUrl()));
        }
    }

    public static class Builder {
        private final VideoPlayer mPlayer = new VideoPlayer();

        public Builder setAppDelegate(ActivityDelegate delegate) {
            mPlayer.mDelegate = delegate;
            return this;
        }

        public Builder setContainerId(int id) {
            mPlayer.mContainerId = id;
            return this;
        }

        public Builder setConfiguration(VideoConfiguration configuration) {
            mPlayer.mConfiguration = configuration;
            return this;
        }

        public Builder setOnVideoPlayerListener(OnApplicationListener<VideoPlayer> listener) {
            mPlayer.setOnVideoPlayerListener(listener);
            return this;
        }

        public VideoPlayer build() {
            return mPlayer;
        }
    }
}
