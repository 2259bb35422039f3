// Stand-in for the app factory's application delegate (not served): multidex start-up check.
package com.nd.smartcan.appfactory.delegate;

import android.app.Activity;

public class ContainerApplicationDelegate {
    /** ART (VM 2.x and later) loads every dex file of the APK itself. */
    public static final boolean IS_VM_MULTIDEX_CAPABLE = !String.valueOf(System.getProperty("java.vm.version")).startsWith("1.");

    /** Returns true when it has taken over the start (old VMs that must first install secondary dex files). */
    public static boolean quickStart(Activity activity) {
        return false;
    }
}
