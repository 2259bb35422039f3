package com.nd.pptshell.common.listener;

/**
 * Told of a tap on the slide, with where it happened.
 */
public interface OnTabListener {

    boolean onTab(TabEventInfo tabEvent);

    class TabEventInfo {
        public final float x;
        public final float y;

        public TabEventInfo(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
