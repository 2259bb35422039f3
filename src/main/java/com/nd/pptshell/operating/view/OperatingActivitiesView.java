/*
 * A RelativeLayout that inflates a layout holding a web container and a close area, then passes
 * URL loading, close-click wiring and container sizing through to those two children. Every public
 * method uses a child found in init, so the inflation done by the constructor has to happen before
 * any of them is called.
 */
package com.nd.pptshell.operating.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.appstart.web.LoadListener;
import com.nd.pptshell.appstart.web.view.WebContainerView;
import com.nd.view.utils.ViewUtils;

public class OperatingActivitiesView extends RelativeLayout {

    private WebContainerView mVWebContainer;
    private RelativeLayout mRlClose;

    public OperatingActivitiesView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_operating_activities, this, true);
        mVWebContainer = (WebContainerView) findViewById(R.id.v_web_container);
        // The container's loading progress bar is hidden and its background is made transparent
        // before any URL is loaded.
        mVWebContainer.setProgressBarVisible(false);
        mVWebContainer.setTransparentBackground();
        mRlClose = (RelativeLayout)findViewById(R.id.rl_close);
    }

    public void loadUrl(String url, LoadListener loadListener) {
        mVWebContainer.loadUrl(url, loadListener);
    }

    public void setOnCloseClickListener(OnClickListener onClickListener){
        mRlClose.setOnClickListener(onClickListener);
    }

    /**
     * Calls the listener set through setOnCloseClickListener, as if the close area had been
     * tapped; with no listener set, nothing is called.
     */
    public void performCloseClick(){
        mRlClose.performClick();
    }

    /**
     * Width and height are in dp. Each is converted to pixels by ViewUtils.dpToPx and written into
     * the container's existing layout params, and re-applying the params requests a new layout.
     */
    public void setWebContainerSize(int width, int height){
        ViewGroup.LayoutParams params = mVWebContainer.getLayoutParams();
        params.width = ViewUtils.dpToPx(getContext(), width);
        params.height = ViewUtils.dpToPx(getContext(), height);
        mVWebContainer.setLayoutParams(params);
    }
}
