/*
 * Common base for OCR activities. It sets mContext, optionally makes the status bar translucent,
 * can block all touch input through a flag, and gives access to the OCR dependency and a lazily
 * created analytics helper.
 */
package com.nd.pptshell.ocr.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.ocr.collection.OcrDataHelper;
import com.nd.pptshell.ocr.dependency.DependencyMgr;
import com.nd.pptshell.ocr.dependency.OcrDependency;
import com.nd.pptshell.titlebar.statusbar.StatusBarCompat;

public class BaseActivity extends com.nd.pptshell.common.base.BaseActivity {

    protected Context mContext;
    private OcrDataHelper mOcrDataHelper;

    /**
     * While false, dispatchTouchEvent swallows every touch.
     */
    private boolean mIsClickable = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (isStatusBarTranslucent()) {
            setStatusBarTranslucent();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super marks the event consumed, so no view receives it.
        return mIsClickable ? super.dispatchTouchEvent(ev) : true;
    }

    @Override
    public void setClickable(boolean isClickable) {
        this.mIsClickable = isClickable;
    }

    protected boolean isStatusBarTranslucent() {
        return true;
    }

    private void setStatusBarTranslucent() {
        // On Android 6.0 and later, the light-status-bar flag is ORed into the existing flags so
        // status icons turn dark without clearing other UI flags; on 4.4 to 5.x only translucency
        // is applied, and below 4.4 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.translucentStatusBar(this, true);
            int lFlags = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(lFlags |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarCompat.translucentStatusBar(this);
        }
    }

    public void showToast(String text) {
        // Uses mContext, which is set only in onCreate, so call this after onCreate has run.
        DependencyMgr.getInstance().getOcrDependency().showToast(mContext, text);
    }

    protected OcrDependency getOcrDependency() {
        return DependencyMgr.getInstance().getOcrDependency();
    }

    protected OcrDataHelper getOcrDataHelper() {
        // Created on first use and kept per activity instance, so timestamps recorded in one
        // activity's helper cannot be read by another activity's helper.
        if (mOcrDataHelper == null) {
            mOcrDataHelper = new OcrDataHelper();
        }
        return mOcrDataHelper;
    }
}
