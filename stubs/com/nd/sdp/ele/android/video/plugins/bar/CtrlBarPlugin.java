// Stand-in for the maker's video player (not served): the control bar plug-in: play, seek and the seek bar.
package com.nd.sdp.ele.android.video.plugins.bar;

import android.widget.SeekBar;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.ele.android.video.core.listener.OnToolBarListener;

public class CtrlBarPlugin extends VideoPlugin implements SeekBar.OnSeekBarChangeListener, OnToolBarListener {
    public CtrlBarPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    public void play() {
        if (getVideoPlayer() != null) {
            getVideoPlayer().play();
        }
    }

    public void pause() {
        if (getVideoPlayer() != null) {
            getVideoPlayer().pause();
        }
    }

    public long seekTo(int position) {
        return getVideoPlayer() == null ? -1 : getVideoPlayer().seekTo(position);
    }

    public void replay(int position) {
        if (getVideoPlayer() != null) {
            getVideoPlayer().replayVideo(position);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onToolBarActionStart() {
    }

    @Override
    public void onToolBarStateChanged(boolean isShowState) {
    }

    @Override
    public void onToolBarActionEnd() {
    }
}
