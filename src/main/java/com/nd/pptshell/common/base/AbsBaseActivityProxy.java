package com.nd.pptshell.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

/**
 * Base of the proxy that BaseActivity loads by name: keeps the activity it serves and gives the
 * proxy the activity's default touch dispatch.
 */
public abstract class AbsBaseActivityProxy implements IBaseActivityProxy {
    protected Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, Activity activity) {
        mActivity = activity;
    }

    /**
     * The activity's own dispatch; BaseActivity.dispatchTouchEvent would call back into the proxy.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mActivity instanceof BaseActivity) {
            return ((BaseActivity) mActivity).activitySuperDispatchTouchEvent(ev);
        }
        return mActivity != null && mActivity.getWindow().superDispatchTouchEvent(ev);
    }
}
