// Stand-in for the app factory's event context (not served): the context an event handler is called with.
package com.nd.smartcan.appfactory.appfactoryContextWrapper;

import android.content.Context;
import android.content.ContextWrapper;

public class SmcContext extends ContextWrapper {
    public SmcContext(Context base) {
        super(base);
    }
}
