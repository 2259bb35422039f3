/*
 * Custom control bar for the video framework. It keeps a seek bar and two time labels, counted in
 * whole seconds, in step with the player position in milliseconds. Player position updates are
 * ignored while the user drags, by gesture or on the bar. On release it either seeks and resumes
 * or replays a finished video. It swaps the play/pause icon and posts ShortVideoStatusChangeEvent
 * when the play state changes. The video length is fetched on a background thread the first time a
 * progress update needs it and cached in total.
 */
package com.nd.pptshell.shortvideo.plugin;

import android.os.AsyncTask;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.base.Callback;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.shortvideo.R;
import com.nd.pptshell.shortvideo.event.ShortVideoStatusChangeEvent;
import com.nd.pptshell.shortvideo.util.ShortVideoUtil;
import com.nd.sdp.ele.android.video.core.NotificationService;
import com.nd.sdp.ele.android.video.engine.model.VideoState;
import com.nd.sdp.ele.android.video.plugins.bar.CtrlBarPlugin;
import com.nd.sdp.imapp.fix.Hack;

import org.greenrobot.eventbus.EventBus;

/**
 * 自己定义的视频控制条
 */
public class ShortVideoCtrlBar extends CtrlBarPlugin {
    private final String TAG = getClass().getSimpleName();

    private ImageButton ivPlay;

    private SeekBar mSbVideo;
    private TextView tvPlayTime;
    private TextView tvDuration;

    /**
     * True until the first pause arrives, which is then dropped without touching the icon.
     */
    private boolean isInit = true;
    /**
     * Set by a gesture seek or a seek-bar touch. While true, onVideoPositionChanged leaves the bar
     * alone so it does not fight the user's thumb.
     */
    private boolean isDragging = false;
    /**
     * The last state reported on EventBus. It starts false, so the first play start posts true.
     */
    private boolean isPlaying = false;
    /**
     * Video length in ms. 0 means not known yet; a failed fetch leaves it at 0, so the next
     * progress update fetches again.
     */
    private Long total = 0L;

    public ShortVideoCtrlBar(PluginContext context, PluginEntry entry) {
        super(context, entry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreated() {
        super.onCreated();
        ivPlay = (ImageButton) findViewById(R.id.btn_ctrl);
        mSbVideo = (SeekBar) findViewById(R.id.sb_video);
        tvPlayTime = (TextView) findViewById(R.id.tv_play_time);
        tvDuration = (TextView) findViewById(R.id.tv_duration);
    }

    @Override
    public void onToolBarStateChanged(boolean visible) {
        // Shows the bar whatever the visibility argument, so toolbar hiding never hides it.
        show();
    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
        Log.d(TAG, "onVideoPlayStart");
        updatePlayStatus(true);
    }

    @Override
    public void onVideoPositionChanged() {
        if (!isDragging) {
            // getTime is in ms. For example, 42500 is logged as 42.5 s.
            long playTime = getTime();
            Log.d(TAG, "onVideoPositionChanged seekTo progress: " + playTime / 1000.0f);
            setProgress(playTime);
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        Log.d(TAG, "onVideoPause isInit: " + isInit);

        //视频初始化时候，pause事件需要丢弃
        if (isInit) {
            // From here on, every pause updates the icon and may post an event.
            isInit = false;
        } else {
            updatePlayStatus(false);
        }
    }


    @Override
    public void onGestureSeekStart(long offset) {
        isDragging = true;
    }

    @Override
    public void onGestureSeekEnd(long seekTo) {
        isDragging = false;
    }

    @Override
    public void onGestureSeek(long position, long seekTo) {
        Log.d(TAG, "onGestureSeek seekTo: " + seekTo);
        // Only moves the labels and bar to the target; the actual seek is left to the gesture
        // handling.
        setProgress(seekTo);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
        // Paired with onToolBarActionEnd in onStopTrackingTouch.
        NotificationService.get(getAppId()).onToolBarActionStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging = false;
        // Bar progress is in seconds, so it is scaled to ms: progress 42 becomes 42000. An
        // unfinished video seeks there, while a finished one is replayed from there instead.
        if (getVideoPlayer().getVideoState() != VideoState.Finish) {
            Log.d(TAG, "onStopTrackingTouch seekTo progress: " + (seekBar.getProgress() * 1000));
            long seek = seekTo(seekBar.getProgress() * 1000);
            // play is called only when seekTo returns 0 or more.
            if (seek >= 0) {
                play();
            }
        } else {
            Log.d(TAG, "onStopTrackingTouch replay progress: " + seekBar.getProgress());
            replay(seekBar.getProgress() * 1000);
        }
        NotificationService.get(getAppId()).onToolBarActionEnd();
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic updates from refreshProgress arrive with fromUser false, so they do not
        // loop back into setProgress.
        if (fromUser) {
            Log.d(TAG, "onProgressChanged fromuser progress: " + progress);
            setProgress(progress * 1000);
        }
    }


    /**
     * If the length is unknown, a background task fetches it first and then refreshes with the
     * captured playTime. Each call made while total is still 0 starts its own task.
     */
    private void setProgress(final long playTime) {
        if (total == 0) {
            new GetLengthThenDoTask(new Callback<Long>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onCallback(Long total) {
                    ShortVideoCtrlBar.this.total = total;
                    refreshProgress(playTime);
                }
            }).execute();
        } else {
            refreshProgress(playTime);
        }
    }

    private void refreshProgress(long playTime) {
        // Example: total 95400 and playTime 96000 give min(95.4, 96) = 95.4, cut to 95 s. The
        // duration label also shows 95 s, so the play time never passes the length.
        String playTimeStr = ShortVideoUtil.getTimeStrBySecond("mm:ss", (int) Math.min(total / 1000F, Math.round(playTime / 1000.0F)));
        String durationStr = ShortVideoUtil.getTimeStrBySecond("mm:ss", (int) (total / 1000F));

        if (tvPlayTime != null) {
            tvPlayTime.setText(playTimeStr);
        }
        if (tvDuration != null) {
            tvDuration.setText(durationStr);
        }

        // With the same numbers, max is floor(95.4) = 95 and progress is round(96.0) = 96. The bar
        // is set to min(95, 96) = 95. Unlike the labels, mSbVideo is not null-checked.
        int max = (int) Math.floor(total / 1000F);
        int progress = Math.round(playTime / 1000.0F);

        mSbVideo.setMax(max);
        mSbVideo.setProgress(Math.min(max, progress));
    }

    /**
     * 选择播放状态
     */
    private void updatePlayStatus(boolean isPlaying) {
        // The icon is refreshed on every call, but the event is posted only when the state differs
        // from the last one reported.
        ivPlay.setImageResource(isPlaying ? R.drawable.ic_short_video_pause : R.drawable.ic_short_video_play);
        if (this.isPlaying != isPlaying) {
            EventBus.getDefault().post(new ShortVideoStatusChangeEvent(isPlaying));
            this.isPlaying = isPlaying;
        }
    }

    /**
     * Runs getLength off the UI thread and hands the result to the callback in onPostExecute, on
     * the UI thread.
     */
    private class GetLengthThenDoTask extends AsyncTask<Void, Void, Long> {
        private final Callback<Long> mRunnable;

        public GetLengthThenDoTask(Callback<Long> runnable) {
            this.mRunnable = runnable;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected Long doInBackground(Void... voids) {
            Long total;
            try {
                total = getLength();
            } catch (Exception e) {
                // Any failure becomes 0, which keeps total unknown so a later setProgress retries.
                total = 0L;
            }
            return total;
        }

        @Override
        protected void onPostExecute(Long total) {
            super.onPostExecute(total);
            try {
                // Exceptions from the callback are printed and swallowed, so a failed refresh does
                // not crash the UI thread.
                mRunnable.onCallback(total);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
