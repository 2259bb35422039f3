/*
 * Hosts AppGuideFragment in a FrameLayout made in code and acts as its listener. When the last
 * page's button is pressed it opens the home screen and closes itself. Page changes are only
 * logged.
 */
package com.nd.pptshell.guide;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.fragment.AppGuideFragment;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.util.Log;

/**
 * The first-run guide screen (PptComponent's launch page on the first start): shows the guide
 * pages, then opens the home screen.
 */
public class GuideActivity extends BaseActivity implements AppGuideFragment.MyListener {
    private static final String TAG = "GuideActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.guide_content);
        setContentView(content);
        // On recreation the fragment manager restores the fragment that was already added. Adding
        // another one here would stack two guides in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.guide_content, new AppGuideFragment()).commit();
        }
    }

    @Override
    public void onEnd() {
        HomeTabContainerActivity.start(this);
        // finish() takes the guide off the back stack, so Back from the home screen doesn't return
        // to it.
        finish();
    }

    @Override
    public void onPageChanged(int position) {
        Log.i(TAG, "onPageChanged--->" + position);
    }
}
