/*
 * Collects the view settings through chained setters, and builder() then turns them into a
 * BrushView. Only the context, business id, sync flag, event listener and net channel are read.
 * Each builder() call creates a new BrushView and so a new native model. The net channel is
 * registered process-wide through JniBrush rather than on the view.
 */
package com.nd.brushsdk;

import android.content.Context;

public class BrushViewBuilder {

    private Context           mContext;
    private int               mBusiness;
    private boolean           mSyncFlag;
    private BrushEventListener mEventLister;
    private JniBrush.INetChannel mNetChannel;
    private IBrushErrorCallback mErrorCallback;
    private IBrushStateCallback mStateCallback;

    public BrushViewBuilder() {

    }

    public BrushViewBuilder setContext(Context context) {
        mContext = context;
        return this;
    }

    public BrushViewBuilder setSyncFlag(boolean flag) {
        mSyncFlag = flag;
        return this;
    }

    public BrushViewBuilder setBusiness(int business) {
        mBusiness = business;
        return this;
    }

    public BrushViewBuilder setErrorCallback(IBrushErrorCallback callback) {
        mErrorCallback = callback;
        return this;
    }

    public BrushViewBuilder setStateCallback(IBrushStateCallback callback) {
        mStateCallback = callback;
        return this;
    }

    public BrushViewBuilder setEventListener(BrushEventListener listener) {
        mEventLister = listener;
        return  this;
    }

    public BrushViewBuilder setNetChannel(JniBrush.INetChannel netChannel) {
        mNetChannel = netChannel;
        return this;
    }

    public BrushView builder() {
        // The assert runs only when assertions are enabled; otherwise a null context reaches the
        // BrushView constructor.
        assert mContext != null;
        BrushView brushView = new BrushView(mContext, mBusiness, mSyncFlag, mEventLister, null);
        if (mNetChannel != null) {
            // The channel is registered after the native model has been created by the BrushView
            // constructor.
            JniBrush.registerNetChannel(mNetChannel);
        }

        return brushView;
    }
}
