/*
 * Carries a spotlight order plus one payload, chosen by which constructor is used: a type, an x/y
 * point or a radius. Any field the chosen constructor does not set stays at 0 or false.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.order.PPTShellControlSpotlight;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Function：移动的事件
 */
public class SpotlightRemoteEvent extends BaseEvent {
    public PPTShellControlSpotlight order;
    public float x;
    public float y;
    public float radius;
    public int type;
    public boolean circle;

    public SpotlightRemoteEvent(PPTShellControlSpotlight order) {
        this.order = order;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Overload choice matters here: (order, 3) picks this int constructor, while (order, 3f) picks
     * the radius constructor.
     */
    public SpotlightRemoteEvent(PPTShellControlSpotlight order, int type) {
        this.order = order;
        this.type = type;
    }

    public SpotlightRemoteEvent(PPTShellControlSpotlight order, float x, float y) {
        this.order = order;
        this.x = x;
        this.y = y;
    }

    /**
     * Only this constructor sets circle, so circle is true exactly when a radius was supplied.
     */
    public SpotlightRemoteEvent(PPTShellControlSpotlight order, float radius) {
        this.order = order;
        this.radius = radius;
        circle = true;
    }
}
