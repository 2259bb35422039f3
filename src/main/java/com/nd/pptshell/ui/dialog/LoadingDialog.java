/*
 * Wraps a Dialog that shows a loading view with a text label, laid out vertically or horizontally.
 * The constructor inflates the chosen layout first and then builds the dialog around it, so the
 * content view exists before setContentView is called. After that, setText changes the label, and
 * show, dismiss and setCancelable forward to the dialog; show and dismiss act only when the
 * dialog's showing state would change.
 */
package com.nd.pptshell.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.sdp.imapp.fix.Hack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadingDialog {
    /**
     * Source-retained marker for the ORIENTATION_ constants; it names no allowed values, so any
     * int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    protected Activity mActivity;
    protected Dialog mDialog;

    protected int mOrientation;

    protected View mContentView;
    protected TextView tvLoadingText;

    /**
     * Defaults to the vertical layout.
     */
    public LoadingDialog(Activity activity) {
        this(activity, ORIENTATION_VERTICAL);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LoadingDialog(Activity activity, @Orientation int orientation) {
        mOrientation = orientation;

        // Checked before initView, which calls getWindow on the activity.
        if(activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }
        mActivity = activity;
        mOrientation = orientation;
        // initView must run first, because initDialog passes mContentView to setContentView.
        initView();
        initDialog();
    }

    private void initView() {
        ViewGroup parent = null;
        View decorView = mActivity.getWindow().getDecorView();
        if(decorView instanceof ViewGroup) {
            parent = (ViewGroup) decorView;
        }
        // Only 1 selects the vertical layout; 2 and every other value get the horizontal one.
        int i = (mOrientation == ORIENTATION_VERTICAL)
            ? R.layout.view_dialog_loading_vertical
            : R.layout.view_dialog_loading_horizontal;
        // Passing the decor view lets the root's layout attributes be resolved, while false leaves
        // the view unattached until the dialog takes it.
        mContentView = LayoutInflater.from(mActivity).inflate(i, parent, false);
        // setText depends on both layouts containing a tv_loading_text view.
        tvLoadingText = (TextView) mContentView.findViewById(R.id.tv_loading_text);
    }

    private void initDialog() {
        mDialog = new CustomDialog(mActivity, R.style.dialog);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(mContentView, lp);
        // Touches outside never close it; whether the back key cancels it is left to
        // setCancelable.
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        tvLoadingText.setText(text);
    }

    public void show() {
        if(mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setCancelable(boolean isCancel) {
        if(mDialog != null) {
            mDialog.setCancelable(isCancel);
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }
}
