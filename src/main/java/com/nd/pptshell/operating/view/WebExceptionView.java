/*
 * Error panel for web content, with a tip text and a refresh button inflated from one layout.
 * showException replaces the tip text. setOnRetryListener wraps the caller's listener so that a
 * retry runs only when the device reports a network connection; otherwise a short network-error
 * toast is shown instead.
 */
package com.nd.pptshell.operating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.ToastHelper;

public class WebExceptionView extends RelativeLayout {
    private TextView tvTip;
    private TextView tvRefresh;

    public WebExceptionView(Context context) {
        super(context);
        init();
    }

    public WebExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WebExceptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_activities_web_exception, this, true);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
    }

    /**
     * resId must be a string resource id, because it is resolved through getResources().getString.
     */
    public void showException(int resId) {
        tvTip.setText(getResources().getString(resId));
    }

    public void setOnRetryListener(final OnClickListener listener) {
        // Replaces any earlier refresh listener; a null listener is allowed, and then a click only
        // checks the network.
        tvRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetConnected(getContext())) {
                    ToastHelper.showShortToast(getContext(), R.string.network_error);
                    return;
                }

                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
