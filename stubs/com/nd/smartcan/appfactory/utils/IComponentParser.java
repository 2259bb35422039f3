// Stand-in for the app factory's component-config parser (not served).
package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.List;

public interface IComponentParser {
    void init(Context context, String buildFile, String announceFile);

    List<ComponentEntry> getComponentEntries();
}
