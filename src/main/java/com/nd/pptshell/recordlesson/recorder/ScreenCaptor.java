/*
 * requestScreenCapture stores the callback in a static field and starts CaptureActivity. The
 * activity gets the capture intent from MediaProjectionManager and passes the result code and data
 * to deliver, which hands them to the stored callback exactly once. Only one request can be
 * pending: a second request made before the answer replaces the first callback, which then gets
 * nothing.
 */
package com.nd.pptshell.recordlesson.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * Asks the user to allow screen capture. A service cannot ask itself, so a see-through activity
 * (CaptureActivity) shows the system prompt and hands its answer to the callback.
 */
public class ScreenCaptor {

    public interface Callback {
        void onCapture(int result, Intent data);
    }

    private static final int REQUEST_CAPTURE = 1;
    private static Callback pending;

    public static synchronized void requestScreenCapture(Context context, Callback callback) {
        pending = callback;
        Intent intent = new Intent(context, CaptureActivity.class);
        // The context may be a service and not an activity; starting an activity from such a
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static synchronized void deliver(int result, Intent data) {
        Callback callback = pending;
        // The callback is cleared before it is called, so a second delivery does nothing.
        pending = null;
        if (callback != null) {
            callback.onCapture(result, data);
        }
    }

    /** The see-through activity that shows the system's capture prompt. */
    public static class CaptureActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (manager == null) {
                // With no projection service there is nothing to ask, so the callback gets a
                // cancel with null data.
                deliver(RESULT_CANCELED, null);
                finish();
                return;
            }
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CAPTURE) {
                deliver(resultCode, data);
                finish();
            }
        }
    }
}
