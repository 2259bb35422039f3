package com.nd.pptshell.thumblist;

/**
 * Remembers which thumbnail positions are to be loaded again after a scroll stops.
 */
class ImageLoadingManager {

    private static final ImageLoadingManager INSTANCE = new ImageLoadingManager();

    private int resumeFrom = -1;
    private int resumeTo = -1;

    static ImageLoadingManager getInstance() {
        return INSTANCE;
    }

    synchronized void resumeRequest(int firstItem, int lastItem) {
        resumeFrom = Math.max(0, firstItem);
        resumeTo = lastItem;
    }

    synchronized boolean isResumed(int position) {
        return position >= resumeFrom && position <= resumeTo;
    }
}
