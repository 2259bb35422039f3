/*
 * Holds one DrawPage of strokes and turns each MotionEvent into page changes chosen by the current
 * mode. Brush touches build a coloured curve. Eraser touches either build an eraser curve or
 * delete whole curves the finger passes near. Laser touches move or hide a dot that the view reads
 * back. A touch from DOWN to UP or CANCEL forms one curve through stroke, and currentCurve marks
 * the curve in progress. Part-erasure curves are stacked for undo, and a change of surface size
 * rebuilds the page with scaled points.
 */
package com.nd.pptshell.tools.brush.presenter;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import com.nd.pptshell.brush.event.BrushRecvPcDataEvent;
import com.nd.pptshell.tools.brush.model.CurvePath;
import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.brush.model.DrawPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the strokes of a BrushDrawView and turns its touches into strokes, erasing or the laser
 * dot, by mode. The surface is local: the casting screen carries what it shows to the PC.
 */
public class BrushPresenter implements IBrushContract.IPresenter {

    /**
     * setEraserSize maps level 0, 1 or 2 to 10, 20 or 40 px; any other value is taken as the width
     * itself.
     */
    private static final int[] ERASER_SIZES = {10, 20, 40};

    private final IBrushContract.IView view;
    private DrawPage page = new DrawPage();
    /**
     * Ids of part-erasure curves in drawing order; doCancelEraser pops the newest.
     */
    private final List<Integer> eraserCurves = new ArrayList<>();
    /**
     * Track of the current whole-curve erase gesture, from its first event to UP or CANCEL.
     */
    private final List<Point> erasePoints = new ArrayList<>();
    private DrawMode mode = DrawMode.MODE_DEFAULT;
    private int color = 0xffff0000;
    private int width = 5;
    private int eraserWidth = 20;
    private boolean partErasure;
    private boolean showLaser;
    private float laserX;
    private float laserY;
    /**
     * Holds -1 when no curve is in progress; DrawPage ids start at 1, so a real id is never -1.
     */
    private int currentCurve = -1;
    /**
     * Surface size seen by the last coordinateTransform; both stay 0 until the first call.
     */
    private int lastWidth;
    private int lastHeight;

    public BrushPresenter(IBrushContract.IView view, Context context) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void open() {
        // A new page drops all strokes, while mode, colour and widths stay as set.
        page = new DrawPage();
        eraserCurves.clear();
    }

    @Override
    public void close() {
        mode = DrawMode.MODE_DEFAULT;
        showLaser = false;
        view.updateScreen();
    }

    @Override
    public void setMode(DrawMode mode) {
        this.mode = mode;
        // Hides the dot so it does not stay on screen after leaving laser mode.
        showLaser = false;
    }

    @Override
    public DrawMode getMode() {
        return mode;
    }

    @Override
    public void setScreenOrientation(boolean isPort) {
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setEraserWidth(int width) {
        eraserWidth = width;
    }

    @Override
    public void setEraserSize(int size) {
        // For example, size 1 gives 20, and size 30 is outside the table and gives 30.
        eraserWidth = size >= 0 && size < ERASER_SIZES.length ? ERASER_SIZES[size] : size;
    }

    @Override
    public void setPartErasure(boolean partErasure) {
        this.partErasure = partErasure;
    }

    @Override
    public void setLaserColor(int color) {
    }

    @Override
    public int doCancelEraser() {
        if (!eraserCurves.isEmpty()) {
            // Removes the newest eraser curve from the page and redraws; with an empty stack
            // nothing changes and 0 is returned.
            page.removeCurve(eraserCurves.remove(eraserCurves.size() - 1));
            view.updateScreen();
        }
        return eraserCurves.size();
    }

    @Override
    public void doTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels, so 12.7 becomes 12.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (mode) {
            case MODE_BRUSH:
                stroke(event.getActionMasked(), x, y, DrawMode.MODE_BRUSH, color, width);
                break;
            case MODE_ERASER:
                if (partErasure) {
                    stroke(event.getActionMasked(), x, y, DrawMode.MODE_ERASER, 0, eraserWidth);
                    // Runs after stroke so that currentCurve already holds the id of the curve
                    // that DOWN just started.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        eraserCurves.add(currentCurve);
                    }
                } else {
                    erasePoints.add(new Point(x, y));
                    // The whole track so far is checked on every event, so any drawn curve within
                    // 20 px of any point of the gesture is removed; intersect skips eraser curves.
                    for (Integer id : page.intersect(erasePoints)) {
                        page.removeCurve(id);
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        // Clearing here makes the next gesture start a new track.
                        erasePoints.clear();
                    }
                }
                break;
            case MODE_LASER_POINTER:
                int action = event.getActionMasked();
                // The dot shows on DOWN and MOVE and hides on UP or CANCEL; the position still
                // updates on the event that hides it.
                showLaser = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
                laserX = x;
                laserY = y;
                break;
            default:
                break;
        }
    }

    /**
     * Every event, DOWN and UP included, adds its point, so DOWN(10,10), MOVE(20,20), UP(30,30)
     * make a three-point curve. A MOVE with no DOWN before it finds currentCurve at -1 and is
     * dropped.
     */
    private void stroke(int action, int x, int y, DrawMode drawMode, int strokeColor, int strokeWidth) {
        if (action == MotionEvent.ACTION_DOWN) {
            currentCurve = page.addCurve(drawMode, strokeColor, strokeWidth);
        }
        if (currentCurve >= 0) {
            page.appendPoint(x, y, currentCurve);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            currentCurve = -1;
        }
    }

    @Override
    public boolean isShowLaserPointer() {
        return showLaser;
    }

    @Override
    public float getLaserPointerX() {
        return laserX;
    }

    @Override
    public float getLaserPointerY() {
        return laserY;
    }

    @Override
    public List<CurvePath> getLines() {
        // Returns a new list on each call, so reordering it does not touch the page.
        return page.getAllCurves();
    }

    @Override
    public void clear(boolean syncPC) {
        // Also empties the undo stack, whose ids would otherwise name removed curves; there is no
        // redraw here.
        page.clear();
        eraserCurves.clear();
    }

    @Override
    public void addLine(int color, int width, List<Point> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        // Added as a brush curve and redrawn at once; a null or empty list adds nothing.
        int id = page.addCurve(DrawMode.MODE_BRUSH, color, width);
        for (Point point : points) {
            page.appendPoint(point.x, point.y, id);
        }
        view.updateScreen();
    }

    @Override
    public void coordinateTransform(int width, int height) {
        // Only a change from a known size rescales, and the first call just records the size. From
        // 1000x500 to 2000x1000, sx = sy = 2, so (100,50) becomes (200,100).
        if (lastWidth > 0 && lastHeight > 0 && (lastWidth != width || lastHeight != height)) {
            float sx = width / (float) lastWidth;
            float sy = height / (float) lastHeight;
            DrawPage scaled = new DrawPage();
            for (CurvePath curve : page.getAllCurves()) {
                // Colour and mode carry over; the stroke width is truncated to int and is not
                // scaled.
                int id = scaled.addCurve(curve.getMode(), curve.getPaint().getColor(), (int) curve.getPaint().getStrokeWidth());
                for (Point point : curve.getPointList()) {
                    scaled.appendPoint((int) (point.x * sx), (int) (point.y * sy), id);
                }
            }
            // The new page numbers its curves from 1 again, so the old eraser ids no longer match
            // and are dropped.
            page = scaled;
            eraserCurves.clear();
        }
        lastWidth = width;
        lastHeight = height;
    }

    @Override
    public void syncPCData(BrushRecvPcDataEvent event) {
        // Only redraws; the event's data is not read here.
        view.updateScreen();
    }
}
