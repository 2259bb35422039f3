package com.nd.pptshell.tools.quickvideo.mediarecorder;

import android.app.Activity;
import android.content.Intent;

import com.nd.pptshell.videoquick.activity.MediaRecorderActivity;
import com.nd.pptshell.videoquick.internal.RecorderOption;

/**
 * Opens the quick-video recording screen; its result comes back under the request code.
 */
public class MediaRecorderFactoryNew {
    public static void toRecordVideoActivity(Activity activity, RecorderOption option, int requestCode) {
        Intent intent = new Intent(activity, MediaRecorderNewActibity.class);
        intent.putExtra(MediaRecorderActivity.EXTRA_RECORDER_OPTION, option);
        activity.startActivityForResult(intent, requestCode);
    }
}
