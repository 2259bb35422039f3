package com.nd.pptshell.videoeditor;

import com.nd.pptshell.videoeditor.camera.ICamera;

/**
 * Passes the camera's encoded preview frames to whoever casts them (ScreenSync, for the camera
 * live to the PC); frames are dropped while nobody listens.
 */
public class CameraPreviewCallbackManager {

    private static final CameraPreviewCallbackManager INSTANCE = new CameraPreviewCallbackManager();

    private volatile ICamera.PreviewFrameCallback callBack;

    public static CameraPreviewCallbackManager getInstance() {
        return INSTANCE;
    }

    public void setCallBack(ICamera.PreviewFrameCallback callBack) {
        this.callBack = callBack;
    }

    /** A frame of the camera, from the camera view. */
    public void onPreviewFrame(byte[] data, int w, int h) {
        ICamera.PreviewFrameCallback current = callBack;
        if (current != null) {
            current.onPreviewFrame(data, w, h);
        }
    }

    public void onDestory() {
        callBack = null;
    }
}
