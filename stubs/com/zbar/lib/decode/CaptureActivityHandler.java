// Stand-in for the ZBar scanner's decode loop (not served, native decoder): decoding again looks at
// the camera's picture again.
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Looper;

import com.zbar.lib.CaptureActivity;

public class CaptureActivityHandler extends Handler {
    private final CaptureActivity activity;

    public CaptureActivityHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    public void restartPreviewAndDecode() {
        activity.decode();
    }
}
