package com.nd.pptshell.tools.picturecontrast.interfaces;

/** Told by the album/uploaded lists about picks so the hosting page can update its bar. */
public interface Callback {
    void onImageSelected(String path);

    void onImageUnselected(String path);

    /** select: 1-based index shown; sum: picture count; visible: whether the preview shows. */
    void onPreviewChanged(int select, int sum, boolean visible);

    void onLoadDataFinished();
}
