// Stand-in for the ZBar scanner's decode loop (not served, native decoder).
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Looper;

public class CaptureActivityHandler extends Handler {
    public CaptureActivityHandler() {
        super(Looper.getMainLooper());
    }

    public void restartPreviewAndDecode() {
    }
}
