// Stand-in for the maker's plug-in frame (not served): a part of a host screen with its own view (inflated from
// its entry's layout into the host container).
package com.nd.hy.android.plugin.frame.core;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

public abstract class Plugin {
    private final PluginContext mContext;
    private final PluginEntry mEntry;
    private View mView;

    public Plugin(PluginContext context, PluginEntry entry) {
        mContext = context;
        mEntry = entry;
        if (entry != null && entry.getLayoutId() != 0 && context.getContainer() != null) {
            mView = LayoutInflater.from(context.getActivity()).inflate(entry.getLayoutId(), context.getContainer(), false);
            context.getContainer().addView(mView);
        }
    }

    public PluginContext getPluginContext() {
        return mContext;
    }

    public PluginEntry getPluginEntry() {
        return mEntry;
    }

    public FragmentActivity getActivity() {
        return mContext.getActivity();
    }

    public View getView() {
        return mView;
    }

    public View findViewById(int id) {
        return mView == null ? null : mView.findViewById(id);
    }

    public void setVisibility(int visibility) {
        if (mView != null) {
            mView.setVisibility(visibility);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void onCreated() {
    }

    public void onModeChanged(Mode mode) {
    }

    public void onBackPressed() {
    }

    public void onDestroy() {
    }
}
