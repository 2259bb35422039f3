// Stand-in for the maker's content service (CS, not served): upload options.
package com.nd.smartcan.content.model;

public class ExtendUploadData {
    private int mExpireDays;

    public void setExpireDays(int days) {
        mExpireDays = days;
    }

    public int getExpireDays() {
        return mExpireDays;
    }
}
