// Stand-in for the maker's plug-in frame (not served): what a plug-in is given: its activity, its host
// application and the view group it lives in.
package com.nd.hy.android.plugin.frame.core;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

public class PluginContext {
    private final FragmentActivity mActivity;
    private final Object mApplication;
    private final ViewGroup mContainer;

    public PluginContext(FragmentActivity activity, Object application, ViewGroup container) {
        mActivity = activity;
        mApplication = application;
        mContainer = container;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public Object getApplication() {
        return mApplication;
    }

    public ViewGroup getContainer() {
        return mContainer;
    }
}
