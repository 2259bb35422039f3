// Stand-in for the maker's plug-in frame (not served): a plug-in's declaration (its view's layout).
package com.nd.hy.android.plugin.frame.core.model;

public class PluginEntry {
    private final String mName;
    private final int mLayoutId;

    public PluginEntry(String name, int layoutId) {
        mName = name;
        mLayoutId = layoutId;
    }

    public String getName() {
        return mName;
    }

    public int getLayoutId() {
        return mLayoutId;
    }
}
