package com.nd.pptshell;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by AppUtils.bringAppToForeground to bring the app's task to the front: its resume is
 * what AppUtils waits for, then it closes with no animation.
 */
public class ShadowGoAppActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        finish();
        overridePendingTransition(0, 0);
    }
}
