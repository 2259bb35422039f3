/*
 * The view plays nothing itself: callers start, pause or seek it and set its values as the PC
 * reports changes. It stores each value, redraws the controller, and estimates the position
 * between reports from the realtime clock. A one-second ticker refreshes the controller while a
 * playing status is set.
 */
package com.nd.pptshell.mediacontrol;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nd.pptshell.mediacontrol.model.MediaStatus.PlayStatus;

/**
 * The phone's picture of a media playing on the PC: it keeps the PC's play state, length,
 * volume and screen mode, advances the position while playing, and hosts the controller that
 * shows them.
 */
public class MediaView extends FrameLayout implements IMediaController.MediaPlayer {

    private static final long TICK = 1000;
    private IMediaController mController;
    private PlayStatus mStatus = PlayStatus.IDLE;
    private long mDuration;
    private long mPosition;
    private long mPositionSince;
    private int mVolume = -1;
    private boolean mFullScreen;
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                updateController();
                postDelayed(this, TICK);
            }
        }
    };

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(IMediaController controller) {
        mController = controller;
        // The player is set before the first update, so the controller can read this view's values
        // when it redraws.
        controller.setMediaPlayer(this);
        controller.attach(this);
        updateController();
    }

    private void updateController() {
        if (mController != null) {
            mController.update();
        }
    }

    private void setStatus(PlayStatus status) {
        // Freezes the estimated position at the moment of the change, so a pause keeps the time
        // played so far and a resume counts on from it.
        mPosition = getCurrentPosition();
        mPositionSince = SystemClock.elapsedRealtime();
        mStatus = status;
        // Removed first so that two tickers never run at once when one playing status follows
        // another.
        removeCallbacks(mTicker);
        if (isPlaying()) {
            postDelayed(mTicker, TICK);
        }
        updateController();
    }

    @Override
    public boolean isPlaying() {
        return mStatus == PlayStatus.START || mStatus == PlayStatus.PLAY || mStatus == PlayStatus.RESUME;
    }

    @Override
    public PlayStatus getCurrentStatus() {
        return mStatus;
    }

    @Override
    public void start() {
        // Both are set before setStatus, whose snapshot then comes out at 0 even if the previous
        // status was a playing one.
        mPosition = 0;
        mPositionSince = SystemClock.elapsedRealtime();
        setStatus(PlayStatus.START);
    }

    @Override
    public void pause() {
        setStatus(PlayStatus.PAUSE);
    }

    @Override
    public void stop() {
        setStatus(PlayStatus.STOP);
        // Set after setStatus, which had frozen the old position, so a stopped media shows 0;
        // hence the second update.
        mPosition = 0;
        updateController();
    }

    @Override
    public void resume() {
        setStatus(PlayStatus.RESUME);
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public void setDuration(long duration) {
        mDuration = duration;
        updateController();
    }

    /** The position the PC last reported, advanced by the time played since. */
    @Override
    public long getCurrentPosition() {
        long position = mPosition;
        if (isPlaying()) {
            position += SystemClock.elapsedRealtime() - mPositionSince;
        }
        // Example: 5000 ms reported and 3000 ms played since, with a length of 6000, gives
        // min(8000, 6000) = 6000. A length of 0 or less leaves the estimate uncapped.
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    @Override
    public void seekTo(long pos) {
        // A negative target becomes 0, and the clock restarts so that time played before the seek
        // is not added.
        mPosition = Math.max(0, pos);
        mPositionSince = SystemClock.elapsedRealtime();
        updateController();
    }

    @Override
    public int getVolume() {
        return mVolume;
    }

    @Override
    public void setVolume(int progress) {
        mVolume = progress;
        updateController();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return mFullScreen;
    }

    @Override
    public void setFullScreen() {
        mFullScreen = true;
        updateController();
    }

    @Override
    public void setNormalScreen() {
        mFullScreen = false;
        updateController();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting ticker once the view leaves its window.
        removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }
}
