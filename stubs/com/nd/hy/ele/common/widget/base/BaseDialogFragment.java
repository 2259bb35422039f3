// Stand-in for the maker's ele widget module (not served): a dialog fragment that inflates getLayoutId() into
// mRootView, calls afterCreate once created, applies getAnimStyle() and reports its dismissal.
package com.nd.hy.ele.common.widget.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.ele.common.widget.callback.OnDialogDismissListener;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View mRootView;
    private OnDialogDismissListener mDismissListener;

    protected abstract int getLayoutId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    protected int getAnimStyle() {
        return 0;
    }

    public void setDismissListener(OnDialogDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null && getAnimStyle() != 0) {
            getDialog().getWindow().setWindowAnimations(getAnimStyle());
        }
        afterCreate(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDialogDismiss();
        }
    }
}
