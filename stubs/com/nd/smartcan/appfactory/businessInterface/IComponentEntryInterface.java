// Stand-in for the app factory's component-list source (not served): the components of one language.
package com.nd.smartcan.appfactory.businessInterface;

import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.List;

public interface IComponentEntryInterface {
    List<ComponentEntry> getComponentEntryList(String env);
}
