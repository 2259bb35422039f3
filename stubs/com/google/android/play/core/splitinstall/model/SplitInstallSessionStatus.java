// Stand-in for Play Core (not served): install session states.
package com.google.android.play.core.splitinstall.model;

/**
 * No constant for 0 here, unlike Play Core, which names it UNKNOWN.
 */
public class SplitInstallSessionStatus {
    public static final int PENDING = 1;
    public static final int REQUIRES_USER_CONFIRMATION = 8;
    public static final int DOWNLOADING = 2;
    public static final int DOWNLOADED = 3;
    public static final int INSTALLING = 4;
    public static final int INSTALLED = 5;
    public static final int FAILED = 6;
    public static final int CANCELING = 9;
    public static final int CANCELED = 7;
}
