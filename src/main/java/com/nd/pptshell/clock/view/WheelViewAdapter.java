package com.nd.pptshell.clock.view;

import android.content.Context;

/**
 * Turns the wheel's data into the texts it shows (here the data as is, e.g. "05").
 */
public class WheelViewAdapter {

    private final Context mContext;

    public WheelViewAdapter(Context context) {
        mContext = context;
    }

    public String getItemText(Object data) {
        return String.valueOf(data);
    }

    public Context getContext() {
        return mContext;
    }
}
