// Stand-in for the maker's plug-in frame (not served): the host's screen mode.
package com.nd.hy.android.plugin.frame.core.model;

public enum Mode {
    Normal, Full
}
