/*
 * Turns touches on one picture into stroke objects for the view to draw. `handleTouchEvent` acts
 * only in brush or eraser mode. A down starts a new CurvePath and adds it to `lines` at once, and
 * later moves and the release add points to it. The stroke width follows the picture's zoom.
 * `closeBrush` and `clear` stop the stroke in progress, and `clear` also empties `lines`.
 */
package com.nd.pptshell.tools.picturecontrast.presenter.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.nd.pptshell.tools.brush.model.CurvePath;
import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageShowPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the brush strokes drawn on one shown picture. In brush or eraser mode each finger
 * stroke becomes a CurvePath; in the default mode touches are left to the zooming container.
 * Strokes stay on the phone (no copy is sent to the PC).
 */
public class ImageShowPresenter implements IImageShowPresenter.IPresenter {

    private final Context context;
    private final IImageShowPresenter.IView view;
    private final List<CurvePath> lines = new ArrayList<>();
    private DrawMode drawMode = DrawMode.MODE_DEFAULT;
    /**
     * The stroke under the finger; null between strokes.
     */
    private CurvePath current;
    private int color = Color.RED;
    private int width = 6;
    /**
     * Zoom of the shown picture, set by `setScale`; it divides the brush width.
     */
    private float scale = 1f;
    private String imageName;
    /**
     * Grows by one for each stroke and is never reset, not even by `clear`.
     */
    private int nextId;

    public ImageShowPresenter(Context context, IImageShowPresenter.IView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (drawMode != DrawMode.MODE_BRUSH && drawMode != DrawMode.MODE_ERASER) {
            // Returning false leaves the event unhandled here.
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parents from intercepting while a stroke is drawn; the release below
                // allows it again.
                view.shieldViewParentIntercept(true);
                // Example: width 6 at scale 2 gives 3, and at scale 0.5 it gives 12. A scale of 0
                // or less keeps 6. Width 1 at scale 4 rounds 0.25 to 0, which is raised to 1.
                float w = scale > 0 ? width / scale : width;
                current = new CurvePath(nextId++, drawMode, color, Math.max(1, Math.round(w)));
                current.appendPoint(x, y);
                // Added on down, so the stroke is drawn while it is still in progress.
                lines.add(current);
                return true;
            case MotionEvent.ACTION_MOVE:
                // `current` is null if the down was not seen, e.g. after `closeBrush` in
                // mid-stroke; such points are dropped.
                if (current != null) {
                    current.appendPoint(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.appendPoint(x, y);
                }
                current = null;
                view.shieldViewParentIntercept(false);
                return true;
            default:
                // Other actions are consumed without effect while drawing.
                return true;
        }
    }

    @Override
    public DrawMode getDrawMode() {
        return drawMode;
    }

    @Override
    public void setDrawMode(DrawMode mode) {
        // A null mode becomes MODE_DEFAULT.
        drawMode = mode == null ? DrawMode.MODE_DEFAULT : mode;
    }

    @Override
    public List<CurvePath> getLines() {
        // Returns the live list that touches keep adding to.
        return lines;
    }

    @Override
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    @Override
    public void closeBrush() {
        drawMode = DrawMode.MODE_DEFAULT;
        // Any stroke already started stays in `lines`; only further points are dropped.
        current = null;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void clear(boolean synPc) {
        // Removes every stroke and redraws.
        lines.clear();
        current = null;
        view.refresh();
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }
}
