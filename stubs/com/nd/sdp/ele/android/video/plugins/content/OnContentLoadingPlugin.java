// Stand-in for the maker's video player (not served): the plug-in shown while content loads.
package com.nd.sdp.ele.android.video.plugins.content;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.ele.android.video.engine.model.VideoState;

public class OnContentLoadingPlugin extends VideoPlugin {
    public OnContentLoadingPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onVideoPrepare(VideoState state) {
        hide();
    }
}
