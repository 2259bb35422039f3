// Stand-in for the maker's string-event bus (not served): keeps sticky event names for later readers.
package com.nd.hy.android.commons.bus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EventBus {
    private static final Set<String> STICKY = Collections.synchronizedSet(new HashSet<String>());

    public static void postEventSticky(String event) {
        STICKY.add(event);
    }

    public static boolean removeStickyEvent(String event) {
        return STICKY.remove(event);
    }
}
