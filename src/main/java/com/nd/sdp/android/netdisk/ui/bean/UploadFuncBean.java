/*
 * Holds a pair of int ids for an upload entry, one for its label text and one for its icon; both
 * are set in the constructor and can be changed through setters.
 */
package com.nd.sdp.android.netdisk.ui.bean;

import com.nd.sdp.imapp.fix.Hack;

public class UploadFuncBean {

    private int textRes;
    private int iconRes;

    public UploadFuncBean(int textRes, int iconRes) {
        this.textRes = textRes;
        this.iconRes = iconRes;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getTextRes() {
        return textRes;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
