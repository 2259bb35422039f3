/*
 * Holds an Activity class and a Bundle of extras. Both are set once in the constructor and only
 * read afterwards; the Bundle is kept by reference.
 */
package com.nd.view.tabcomponent;

import android.app.Activity;
import android.os.Bundle;

import com.nd.sdp.imapp.fix.Hack;

public class SwitchTabPageEvent {
    private Class<? extends android.app.Activity> tabClass;
    private Bundle extras;

    public SwitchTabPageEvent(Class<? extends Activity> tab, Bundle extras) {
        this.tabClass = tab;
        this.extras = extras;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Class<? extends android.app.Activity> getTabClass() {
        return tabClass;
    }

    public Bundle getExtras() {
        return extras;
    }
}
