/*
 * Extends the base recorder activity: after the parent builds the screen, the tip text view is
 * looked up, hidden while still taking its layout space, and routed to the activity's own click
 * handler.
 */
package com.nd.pptshell.tools.quickvideo.mediarecorder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.videoquick.activity.MediaRecorderActivity;

public class MediaRecorderNewActibity extends MediaRecorderActivity {

    private TextView mTvTip;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTip = (TextView) findViewById(R.id.recorder_tv_tip);
        mTvTip.setVisibility(View.INVISIBLE);
        // Passing this works because the activity, through its parent, acts as the view's click
        // listener.
        mTvTip.setOnClickListener(this);
    }
}
