// Stand-in for the maker's simple video player screen (not served): plays the PlayData given under "event" in a
// system VideoView with media controls.
package com.nd.hy.android.video.player.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.nd.hy.android.video.player.model.PlayData;

public class VideoPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayData data = (PlayData) getIntent().getSerializableExtra("event");
        if (data == null || data.getVideoUrl() == null) {
            finish();
            return;
        }
        setTitle(data.getTitle());
        VideoView view = new VideoView(this);
        setContentView(view);
        view.setMediaController(new MediaController(this));
        view.setVideoURI(Uri.parse(data.getVideoUrl()));
        view.start();
    }
}
