/*
 * Picks the title bar layout for the resource library video player, using the full-screen variant
 * when the plugin reports full-screen mode, and keeps the indicator visible on every mode change.
 */
package com.nd.pptshell.plugin;

import com.nd.hy.android.plugin.frame.core.Plugin;
import com.nd.hy.android.plugin.frame.core.indicator.AbsIndicator;
import com.nd.pptshell.R;
import com.nd.sdp.ele.android.video.VideoPlugin;

/**
 * 资源库播放器标题栏指示器
 */
public class ResourceLibPlayerTitleBarIndicator extends AbsIndicator {

    @Override
    public int genLayoutId(Plugin plugin) {
        // The cast throws ClassCastException if this indicator is given a plugin that is not a
        // VideoPlugin.
        VideoPlugin videoPlugin = (VideoPlugin) plugin;
        return videoPlugin.isFullScreen()
                ? R.layout.plugin_resource_lib_media_vd_title_bar_full_screen
                : R.layout.plugin_resource_lib_media_vd_title_bar;
    }

    @Override
    protected boolean getVisibleOnModeChanged(Plugin plugin) {
        return true;
    }
}
