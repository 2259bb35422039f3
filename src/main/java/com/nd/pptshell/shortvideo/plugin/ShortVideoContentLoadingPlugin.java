/*
 * Adjusts the video framework's content-loading overlay. After the base plugin has built its
 * views, it hides the loading image and puts a fixed loading string into the progress text.
 */
package com.nd.pptshell.shortvideo.plugin;

import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.pptshell.shortvideo.R;
import com.nd.sdp.ele.android.video.plugins.content.OnContentLoadingPlugin;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 使用customVideoCoverUrl 后，头部显示 loading
 * */
public class ShortVideoContentLoadingPlugin extends OnContentLoadingPlugin {

    public ShortVideoContentLoadingPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // These lookups run after super.onCreated, so the changes are applied on top of the base
        // plugin's setup.
        View loadingView = findViewById(R.id.iv_loading);

        TextView progressView = (TextView) findViewById(R.id.tv_progress);
        // Neither view is null-checked, so the layout must contain both ids, or creation throws
        // NullPointerException.
        loadingView.setVisibility(View.GONE);

        progressView.setText(R.string.transferppt_onloading);
    }
}
