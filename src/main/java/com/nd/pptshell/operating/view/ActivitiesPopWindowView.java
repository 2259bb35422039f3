/*
 * Combines a WebContainerView and a close button, inflated from one layout, as the content of the
 * operating-activity popup. Every constructor runs init, which hides the web progress bar and
 * makes the background transparent. Callers then set the container size, attach a close listener
 * and load a URL.
 */
package com.nd.pptshell.operating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.appstart.web.LoadListener;
import com.nd.pptshell.appstart.web.view.WebContainerView;

/**
 * Describe:活动弹框内容页面
 */

public class ActivitiesPopWindowView extends RelativeLayout {
    private WebContainerView mVWebContainer;
    private RelativeLayout mRlClose;

    public ActivitiesPopWindowView(Context context) {
        super(context);
        init(context);
    }

    public ActivitiesPopWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActivitiesPopWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ActivitiesPopWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_activities_pop_window, this, true);
        mVWebContainer = (WebContainerView) findViewById(R.id.v_web_container);
        mVWebContainer.setProgressBarVisible(false);
        mVWebContainer.setTransparentBackground();
        mRlClose = (RelativeLayout) findViewById(R.id.rl_close);

    }

    /**
     * Passes the listener straight through, so success, progress and error callbacks come from the
     * web container.
     */
    public void loadUrl(String url, LoadListener loadListener) {
        mVWebContainer.loadUrl(url, loadListener);
    }

    public void setOnCloseClickListener(final OnClickListener listener) {
        mRlClose.setOnClickListener(listener);

    }

    /**
     * Runs whatever listener setOnCloseClickListener attached, as if the user had tapped close.
     */
    public void performCloseClick(){
        mRlClose.performClick();
    }

    public void setWebContainerSize(int width, int height) {
        // Edits the layout params the inflated layout assigned and sets them again, so the new
        // pixel size applies on the next layout pass.
        ViewGroup.LayoutParams layoutParams = mVWebContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mVWebContainer.setLayoutParams(layoutParams);
    }
}
