// Stand-in for the maker's plug-in frame (not served): decides a plug-in's layout and whether it shows in a mode.
package com.nd.hy.android.plugin.frame.core.indicator;

import com.nd.hy.android.plugin.frame.core.Plugin;

public abstract class AbsIndicator {
    public abstract int genLayoutId(Plugin plugin);

    protected boolean getVisibleOnModeChanged(Plugin plugin) {
        return true;
    }
}
