package com.nd.pptshell.tools.brush.model;

/**
 * A point of a curve as sent to the PC: x and y (as fractions of the board when sent), and the
 * curve it belongs to.
 */
public class BrushPointF {
    public float x;
    public float y;
    public int curveId;

    public BrushPointF() {
    }

    public BrushPointF(float x, float y, int curveId) {
        this.x = x;
        this.y = y;
        this.curveId = curveId;
    }
}
