// Stand-in for the maker's office reader module (not served): reads documents on the device for OfficeFilePreviewer.
package com.nd.browser.officereader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * Stand-in for the office reader's page view: a top bar, a panel holder, and a content area that
 * shows the converted HTML, the converted page images, or an error line.
 */
public class RootView extends LinearLayout {
    protected final Intent mIntent;
    protected final LinearLayout mTopBar;
    protected final LinearLayout mPanelHolder;
    protected final FrameLayout mContent;
    protected final LinearLayout mPages;
    private WebView mWebView;

    public RootView(Context context, Intent intent) {
        super(context);
        mIntent = intent;
        setOrientation(VERTICAL);
        mTopBar = new LinearLayout(context);
        mTopBar.setId(R.id.topbar);
        addView(mTopBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent = new FrameLayout(context);
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mPanelHolder = new LinearLayout(context);
        mPanelHolder.setId(R.id.panelHolder);
        addView(mPanelHolder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(context);
        mPages = new LinearLayout(context);
        mPages.setOrientation(VERTICAL);
        scroll.addView(mPages);
        mContent.addView(scroll);
    }

    public void displayHtml(final String html) {
        post(new Runnable() {
            @Override
            public void run() {
                if (html == null || html.isEmpty()) {
                    return;
                }
                if (mWebView == null) {
                    mWebView = new WebView(getContext());
                    mContent.addView(mWebView);
                }
                mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        });
    }

    public void addImage(final String imagePath) {
        post(new Runnable() {
            @Override
            public void run() {
                ImageView page = new ImageView(getContext());
                page.setAdjustViewBounds(true);
                page.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                mPages.addView(page);
            }
        });
    }

    public void displayError() {
        post(new Runnable() {
            @Override
            public void run() {
                TextView error = new TextView(getContext());
                error.setText(R.string.file_transfer_not_support_preview);
                mContent.removeAllViews();
                mContent.addView(error);
            }
        });
    }
}
