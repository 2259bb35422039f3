package com.nd.pptshell.tools.picturecontrast.interfaces;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image file into a view; the screens hand in their image library.
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView view);
}
