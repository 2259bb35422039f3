// Stand-in for the maker's video player (not served): passes control-bar events to the plug-ins of a player.
package com.nd.sdp.ele.android.video.core;

import com.nd.sdp.ele.android.video.VideoPlayer;
import com.nd.sdp.ele.android.video.core.listener.OnToolBarListener;
import com.nd.sdp.ele.android.video.VideoPlugin;

public class NotificationService {
    private final VideoPlayer mPlayer;

    private NotificationService(VideoPlayer player) {
        mPlayer = player;
    }

    public static NotificationService get(String appId) {
        return new NotificationService(VideoPlayer.byAppId(appId));
    }

    public void onToolBarActionStart() {
        if (mPlayer != null) {
            for (VideoPlugin p : mPlayer.getPlugins()) {
                if (p instanceof OnToolBarListener) {
                    ((OnToolBarListener) p).onToolBarActionStart();
                }
            }
        }
    }

    public void onToolBarActionEnd() {
        if (mPlayer != null) {
            for (VideoPlugin p : mPlayer.getPlugins()) {
                if (p instanceof OnToolBarListener) {
                    ((OnToolBarListener) p).onToolBarActionEnd();
                }
            }
        }
    }
}
