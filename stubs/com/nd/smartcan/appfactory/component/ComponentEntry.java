// Stand-in for the app factory's component declaration (not served): one entry of the generated announce config.
package com.nd.smartcan.appfactory.component;

public class ComponentEntry {
    public String mNamespace;
    public String mName;
    public String mEntryClass;
    public boolean mLazyInit;

    public ComponentEntry(String namespace, String name, String entryClass, boolean lazyInit) {
        mNamespace = namespace;
        mName = name;
        mEntryClass = entryClass;
        mLazyInit = lazyInit;
    }
}
