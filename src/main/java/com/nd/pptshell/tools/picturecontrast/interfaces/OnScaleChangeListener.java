package com.nd.pptshell.tools.picturecontrast.interfaces;

import android.graphics.PointF;

/** Told when the image container zooms; x (and y) hold the new total scale. */
public interface OnScaleChangeListener {
    void onScaleChange(PointF position);
}
