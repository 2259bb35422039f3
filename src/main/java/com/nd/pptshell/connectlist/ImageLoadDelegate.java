/*
 * Callback that loads an image into the ImageView it is handed.
 */
package com.nd.pptshell.connectlist;

import android.widget.ImageView;

public interface ImageLoadDelegate {
    void loadImage(ImageView iv);
}
