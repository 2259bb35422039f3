package com.nd.pptshell.playview.listener;

import com.nd.pptshell.common.listener.OnTabListener;

/**
 * Gestures on the slide of a PlayView.
 */
public interface OnGestureEventListener {
    /** A swipe to the left (next page). */
    void onSlidingLeft();

    /** A swipe to the right (previous page). */
    void onSlidingRight();

    /** A tap; returns whether it was consumed. */
    boolean onTab(OnTabListener.TabEventInfo tabEvent);

    /** A pinch step: the factor of this step and its focus. */
    void onViewScale(float scaleFactor, float centerX, float centerY);

    /** The pinch ended at this total scale. */
    void onViewScaleEnd(float scale);

    /** The zoomed slide was dragged by this many pixels. */
    void onViewMove(float deltaX, float deltaY);

    /** Does nothing on every gesture; override the ones needed. */
    class ListenerAdapter implements OnGestureEventListener {
        @Override
        public void onSlidingLeft() {
        }

        @Override
        public void onSlidingRight() {
        }

        @Override
        public boolean onTab(OnTabListener.TabEventInfo tabEvent) {
            return false;
        }

        @Override
        public void onViewScale(float scaleFactor, float centerX, float centerY) {
        }

        @Override
        public void onViewScaleEnd(float scale) {
        }

        @Override
        public void onViewMove(float deltaX, float deltaY) {
        }
    }
}
