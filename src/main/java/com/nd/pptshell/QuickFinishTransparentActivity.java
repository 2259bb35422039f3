package com.nd.pptshell;

import android.app.Activity;
import android.os.Bundle;

/**
 * A transparent activity that closes at once, so the activity below it gets the focus back
 * (ReorderActivityHelper, below Android 6.0).
 */
public class QuickFinishTransparentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        overridePendingTransition(0, 0);
    }
}
