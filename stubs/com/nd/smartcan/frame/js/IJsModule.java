// Stand-in for the maker's JS bridge (not served): a native module a web page can call by its entry name.
package com.nd.smartcan.frame.js;

public interface IJsModule {
    String getEntryName();
}
