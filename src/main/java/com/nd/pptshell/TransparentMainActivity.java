/*
 * Invisible entry activity. It sets its own window, or its parent's window when embedded, to zero
 * alpha with a transparent background. It then records in GlobalParams that the launch came from
 * another app and whether the shortcut extra was set, and starts HomeTabContainerActivity.
 */
package com.nd.pptshell;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 全透明入口
 */
public class TransparentMainActivity extends Activity {
    public TransparentMainActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win;
        if (getParent() == null) {
            win = getWindow();
        } else {
            win = getParent().getWindow();
        }
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.alpha = 0.0f;
        win.setAttributes(winParams);
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        GlobalParams.fromOtherAppLaunch = true;
        // The flag defaults to false when the intent has no shortcut extra.
        GlobalParams.fromShortCutLaunch = getIntent().getBooleanExtra("shortcut", false);
        HomeTabContainerActivity.start(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
