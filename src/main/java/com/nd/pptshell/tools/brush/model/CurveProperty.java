/*
 * Holds one shared colour and width, white and 5 to start, that every caller going through
 * getInstance reads and changes.
 */
package com.nd.pptshell.tools.brush.model;

import android.graphics.Color;

/**
 * Colour and width of the next curve drawn on the blackboard.
 */
public class CurveProperty {

    /**
     * Created once when the class loads, so getInstance never returns null.
     */
    private static final CurveProperty INSTANCE = new CurveProperty();

    private int color = Color.WHITE;
    private int width = 5;

    public static CurveProperty getInstance() {
        return INSTANCE;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
