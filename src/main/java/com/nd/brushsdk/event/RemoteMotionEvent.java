package com.nd.brushsdk.event;

/**
 * A touch made on the other side of a shared brush, as the engine reports it: the action
 * (MotionEvent's), the pointer and its place.
 */
public class RemoteMotionEvent extends Event {
    private final int action;
    private final int pointerId;
    private final float x;
    private final float y;

    public RemoteMotionEvent(int action, int pointerId, float x, float y, long eventTime) {
        this.action = action;
        this.pointerId = pointerId;
        this.x = x;
        this.y = y;
        this.eventTime = eventTime;
    }

    public int getAction() {
        return action;
    }

    public int getPointerId() {
        return pointerId;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
