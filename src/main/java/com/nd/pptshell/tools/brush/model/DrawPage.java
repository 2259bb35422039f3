package com.nd.pptshell.tools.brush.model;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One blackboard page: its curves in drawing order and its background.
 */
public class DrawPage {

    /** How far from the eraser's track a curve's point may be and still be erased. */
    private static final float ERASE_RADIUS = 20f;

    private final Map<Integer, CurvePath> curves = new LinkedHashMap<>();
    private int nextId = 1;
    private BkModeInfo mode;

    /** Starts a curve and returns its id. */
    public int addCurve(DrawMode drawMode, int color, int width) {
        int id = nextId++;
        curves.put(id, new CurvePath(id, drawMode, color, width));
        return id;
    }

    /** Adds a point to a curve; a point of an unknown curve is dropped. */
    public void appendPoint(int x, int y, int curveId) {
        CurvePath curve = curves.get(curveId);
        if (curve != null) {
            curve.appendPoint(x, y);
        }
    }

    public void appendPoint(BrushPointF point) {
        appendPoint((int) point.x, (int) point.y, point.curveId);
    }

    public void removeCurve(int curveId) {
        curves.remove(curveId);
    }

    public List<CurvePath> getAllCurves() {
        return new ArrayList<>(curves.values());
    }

    /** The ids of the drawn (not eraser) curves that pass near any of the points. */
    public List<Integer> intersect(List<Point> points) {
        List<Integer> ids = new ArrayList<>();
        for (CurvePath curve : curves.values()) {
            if (curve.getMode() == DrawMode.MODE_ERASER) {
                continue;
            }
            for (Point point : points) {
                if (curve.isNear(point.x, point.y, ERASE_RADIUS)) {
                    ids.add(curve.getId());
                    break;
                }
            }
        }
        return ids;
    }

    public void clear() {
        curves.clear();
    }

    public BkModeInfo getMode() {
        return mode;
    }

    public void setMode(BkModeInfo mode) {
        this.mode = mode;
    }
}
