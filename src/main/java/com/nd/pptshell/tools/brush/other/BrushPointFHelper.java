package com.nd.pptshell.tools.brush.other;

import com.nd.pptshell.tools.brush.model.BrushPointF;

/**
 * The marker points that open and close a curve in the point stream to the PC (the same -1 and
 * -2 markers the PC uses in its own stream).
 */
public class BrushPointFHelper {

    private static final float INITIAL = -1;
    private static final float FINAL = -2;

    public static BrushPointF createInitialPointF(int curveId) {
        return new BrushPointF(INITIAL, INITIAL, curveId);
    }

    public static BrushPointF createFinalPointF(int curveId) {
        return new BrushPointF(FINAL, FINAL, curveId);
    }

    public static boolean isInitialPoint(BrushPointF point) {
        return point.x == INITIAL && point.y == INITIAL;
    }

    public static boolean isFinalPoint(BrushPointF point) {
        return point.x == FINAL && point.y == FINAL;
    }
}
