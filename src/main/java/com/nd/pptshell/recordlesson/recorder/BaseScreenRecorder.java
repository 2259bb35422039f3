package com.nd.pptshell.recordlesson.recorder;

import android.content.Context;
import android.hardware.display.VirtualDisplay;

/**
 * What both screen recorders share: the context, the settings, the virtual display they record,
 * and the callback.
 */
public abstract class BaseScreenRecorder implements IScreenRecorder {

    protected final Context mContext;
    protected final RecordConfig mConfig;
    protected final VirtualDisplay mVirtualDisplay;
    protected Callback mCallback;

    public BaseScreenRecorder(Context context, RecordConfig config, VirtualDisplay virtualDisplay) {
        mContext = context;
        mConfig = config;
        mVirtualDisplay = virtualDisplay;
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
