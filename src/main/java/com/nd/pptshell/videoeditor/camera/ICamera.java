package com.nd.pptshell.videoeditor.camera;

/**
 * What a camera hands out: its (encoded) preview frames and the pictures it takes.
 */
public interface ICamera {

    interface PreviewFrameCallback {
        void onPreviewFrame(byte[] data, int w, int h);
    }

    interface PictureCallback {
        void onPictureTaken(byte[] bytes);
    }
}
