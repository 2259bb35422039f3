/*
 * Makes an activity invisible. The final onCreate hides the system UI, sets the window's alpha to
 * zero and its decor background to transparent, then hands over to onActivityCreate, which
 * subclasses override instead.
 */
package com.nd.pptshell.common.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

public class TransparentActivity extends BaseActivity {

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSystemUI();

        Window window;
        // An embedded child activity changes its parent's window, not its own.
        if(getParent() == null) {
            window = getWindow();
        } else {
            window = getParent().getWindow();
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.0f;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

        onActivityCreate(savedInstanceState);
    }

    protected void onActivityCreate(Bundle savedInstanceState){

    }
}
