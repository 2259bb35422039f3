/*
 * Declares the contract between a media control view and the player it drives: the controller is
 * given a player, attached to a parent layout and refreshed through update(), while the player
 * exposes playback, seeking, volume and screen-mode operations.
 */
package com.nd.pptshell.mediacontrol;

import android.view.ViewGroup;

import com.nd.pptshell.mediacontrol.model.MediaStatus;

public interface IMediaController {

    void setMediaPlayer(MediaPlayer player);

    void attach(ViewGroup parentLayout);

    void setLastVolume(int lastVolume);

    void update();

    interface MediaPlayer {
        boolean isPlaying();

        MediaStatus.PlayStatus getCurrentStatus();

        void start();

        void pause();

        void stop();

        void resume();

        long getDuration();

        void setDuration(long duration);

        long getCurrentPosition();

        void seekTo(long pos);

        int getVolume();

        void setVolume(int progress);

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void setFullScreen();

        void setNormalScreen();
    }
}
