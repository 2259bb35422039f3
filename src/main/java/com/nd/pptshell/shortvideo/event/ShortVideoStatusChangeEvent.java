/*
 * Carries whether short-video playback is now running. ShortVideoCtrlBar posts it on the default
 * EventBus only when the play state flips.
 */
package com.nd.pptshell.shortvideo.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 短视频播放状态改变事件
 */
public class ShortVideoStatusChangeEvent {
    /**
     * 短视频播放状态
     */
    private boolean isPlaying;

    public ShortVideoStatusChangeEvent(boolean isPlaying) {
        this.isPlaying = isPlaying;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isPlaying(){
        return isPlaying;
    }
}
