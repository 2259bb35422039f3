// Stand-in for the ZBar QR scanner screen (not served, native decoder): no code can be decoded on this build,
// so the screen closes at once as cancelled.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
