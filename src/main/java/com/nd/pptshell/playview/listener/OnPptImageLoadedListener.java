package com.nd.pptshell.playview.listener;

import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.playview.PlayView;

/**
 * A slide image was shown; pptImageSize is its size on screen in pixels.
 */
public interface OnPptImageLoadedListener {
    void onPptImageLoaded(PlayView playView, Size pptImageSize);
}
