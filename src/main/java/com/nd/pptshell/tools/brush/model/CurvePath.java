package com.nd.pptshell.tools.brush.model;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

/**
 * One drawn curve: its points and the path and paint that draw it. An eraser curve paints with a
 * clearing paint.
 */
public class CurvePath {

    private final int id;
    private final DrawMode mode;
    private final Paint paint;
    private final Path path = new Path();
    private final List<Point> pointList = new ArrayList<>();

    public CurvePath(int id, DrawMode mode, int color, int width) {
        this.id = id;
        this.mode = mode;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        if (mode == DrawMode.MODE_ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    public int getId() {
        return id;
    }

    public DrawMode getMode() {
        return mode;
    }

    /** Adds a point; the path runs through the midpoints, smoothing the curve. */
    public void appendPoint(int x, int y) {
        if (pointList.isEmpty()) {
            path.moveTo(x, y);
        } else {
            Point last = pointList.get(pointList.size() - 1);
            path.quadTo(last.x, last.y, (last.x + x) / 2f, (last.y + y) / 2f);
        }
        pointList.add(new Point(x, y));
    }

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }

    public List<Point> getPointList() {
        return pointList;
    }

    /** The first point, or null for an empty curve. */
    public Point getStartPoint() {
        return pointList.isEmpty() ? null : pointList.get(0);
    }

    /** Whether a point of the curve lies within radius of (x, y). */
    public boolean isNear(int x, int y, float radius) {
        for (Point point : pointList) {
            float dx = point.x - x;
            float dy = point.y - y;
            if (dx * dx + dy * dy <= radius * radius) {
                return true;
            }
        }
        return false;
    }
}
