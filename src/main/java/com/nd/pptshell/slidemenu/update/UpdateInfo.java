package com.nd.pptshell.slidemenu.update;

import java.io.Serializable;

/**
 * A newer version of the app that the update server offers.
 */
public class UpdateInfo implements Serializable {

    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String description;
    /** The user may not skip this version. */
    public boolean forceUpdate;
    /** Offered to a gray-release group; its install is reported back (checkGrayTaskComplete). */
    public boolean gray;
}
