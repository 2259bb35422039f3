/*
 * Draws a translucent black mask over the whole view with a hole cut out for the spot, and keeps
 * the spot's centre, circle radius and rectangle size as fractions of the view, so they survive
 * size changes and go to the PC as they are. One finger drags the centre in onTouchEvent; two
 * fingers resize the spot through the ScaleGestureDetector. Each touch change is redrawn and
 * reported through OnTalkWithPcCallBack. The update* methods set the same fields from the PC
 * without reporting back, while setHighLightShapeType, setHLBackground with sync,
 * displayHighlightRegion and closeHighlightRegion do send orders.
 */
package nd.pptshell.spotlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.common.bean.Size;

/**
 * The spotlight over the slide: the slide is darkened (or lit, with the light on) except a
 * circle (shape 1) or a rectangle (shape 2) that the finger drags and pinches. Positions go to the
 * PC as fractions of the slide; the PC's own moves come back through update*.
 */
public class SpotLightView extends View {

    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_RECT = 2;

    public interface OnTalkWithPcCallBack {
        void sendMoveOrder(float x, float y);

        void sendMoveOrderV2(float x, float y, int del);

        void sendLightOrder(boolean isTurnOn);

        void sendShapeOrder(int type);

        void sendTurnOnOffOrder(boolean isTurnOn);

        void sendRadiusOrder(float radius);

        void sendWHOrder(float w, float h);
    }

    public interface OnVisibilityCallback {
        void showTool();

        void hideTool();
    }

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private ViewGroup parentLayout;
    private OnTalkWithPcCallBack callBack;
    private OnVisibilityCallback visibilityCallback;
    private int shape = SHAPE_CIRCLE;
    private int background;
    private boolean portMode = true;
    private float widthRatio = 1f;
    private float heightRatio = 1f;
    // centre, radius (of the width) and rectangle size as fractions of the view
    private float cx = 0.5f;
    private float cy = 0.5f;
    private float radius = 0.15f;
    private float w = 0.3f;
    private float h = 0.3f;
    private float lastX;
    private float lastY;
    private long lastMove;

    public SpotLightView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so a radius of 0.15 with a
                // factor of 1.2 becomes 0.18; the result is kept between 0.03 and 0.5 of the
                // view's width.
                float f = detector.getScaleFactor();
                if (shape == SHAPE_CIRCLE) {
                    radius = clamp(radius * f, 0.03f, 0.5f);
                    if (callBack != null) {
                        callBack.sendRadiusOrder(radius);
                    }
                } else {
                    // Both sides take the same factor but are clamped apart, so the ratio changes
                    // at the bounds: w 0.9 and h 0.3 with a factor of 1.2 give w 1.0 (clamped from
                    // 1.08) and h 0.36.
                    w = clamp(w * f, 0.05f, 1f);
                    h = clamp(h * f, 0.05f, 1f);
                    if (callBack != null) {
                        callBack.sendWHOrder(w, h);
                    }
                }
                invalidate();
                return true;
            }
        });
    }

    public void setParentLayout(ViewGroup parentLayout) {
        this.parentLayout = parentLayout;
    }

    public void setCallBack(OnTalkWithPcCallBack callBack) {
        this.callBack = callBack;
    }

    public void setVisibilityCallback(OnVisibilityCallback visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }

    public void setPortMode(boolean portMode) {
        this.portMode = portMode;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    /** Shows the spotlight over the slide of that size and tells the PC. */
    public void displayHighlightRegion(Size size) {
        // The view is added only when it has no parent; a null size makes it fill parentLayout,
        // otherwise it takes the slide's pixel size. An already attached view keeps its old size.
        if (getParent() == null && parentLayout != null) {
            ViewGroup.LayoutParams lp = size == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT) : new ViewGroup.LayoutParams(size.getWidth(), size.getHeight());
            parentLayout.addView(this, lp);
        }
        setVisibility(VISIBLE);
        if (callBack != null) {
            callBack.sendTurnOnOffOrder(true);
        }
    }

    public void closeHighlightRegion() {
        // Detaching here makes the next displayHighlightRegion add the view again with the size it
        // is given then.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setVisibility(GONE);
        if (callBack != null) {
            callBack.sendTurnOnOffOrder(false);
        }
    }

    /** Keeps the spot where it was after the slide's size changed. */
    public void screenChangeUpdateSize() {
        requestLayout();
        invalidate();
    }

    /** 1: the light is on around the spot; 0: it is dark. sync tells the PC. */
    public void setHLBackground(int background, boolean sync) {
        // Only the value 1 gets the light mask in onDraw; every other value draws the dark one.
        this.background = background;
        invalidate();
        if (sync && callBack != null) {
            callBack.sendLightOrder(background == 1);
        }
    }

    public int getCurrentBackground() {
        return background;
    }

    public void lightOpen() {
        setHLBackground(1, false);
    }

    public void lightClose() {
        setHLBackground(0, false);
    }

    /** Shape chosen on the phone: shown and told to the PC. */
    public void setHighLightShapeType(int type) {
        updateType(type);
        if (callBack != null) {
            callBack.sendShapeOrder(type);
        }
    }

    public int getCurrentShape() {
        return shape;
    }

    public void updateType(int type) {
        // Any type other than SHAPE_RECT becomes a circle, so an unknown value from the PC still
        // draws a spot.
        shape = type == SHAPE_RECT ? SHAPE_RECT : SHAPE_CIRCLE;
        invalidate();
    }

    public void updateCenterPoint(float x, float y) {
        cx = clamp(x, 0f, 1f);
        cy = clamp(y, 0f, 1f);
        invalidate();
    }

    public void updateRadius(float radius) {
        // Unlike onScale, this stores the PC's value as it is; a later pinch multiplies this value
        // and then clamps the result.
        this.radius = radius;
        invalidate();
    }

    public void updateWH(float w, float h) {
        this.w = w;
        this.h = h;
        invalidate();
    }

    public float getCenterX() {
        return cx;
    }

    public float getCenterY() {
        return cy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. Moves are ignored while a pinch runs, and also
        // before layout, when a zero width or height would be divided by in the move step.
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress() || getWidth() == 0 || getHeight() == 0) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                lastMove = event.getEventTime();
                if (visibilityCallback != null) {
                    visibilityCallback.hideTool();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag moves the centre by the pixel delta over the view size: 54 px on a 1080
                // px wide view moves cx by 0.05.
                cx = clamp(cx + (event.getX() - lastX) / getWidth(), 0f, 1f);
                cy = clamp(cy + (event.getY() - lastY) / getHeight(), 0f, 1f);
                lastX = event.getX();
                lastY = event.getY();
                if (callBack != null) {
                    // The last argument is the number of milliseconds since the previous move or
                    // the touch-down.
                    callBack.sendMoveOrderV2(cx, cy, (int) (event.getEventTime() - lastMove));
                }
                lastMove = event.getEventTime();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the reference point; without this, the next move
                // would jump by the gap between the two fingers. Only pointer indices 0 and 1 are
                // considered.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (visibilityCallback != null) {
                    visibilityCallback.showTool();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int vw = getWidth();
        int vh = getHeight();
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        // With even-odd filling, points inside both the outer rectangle and the spot are covered
        // twice and stay clear, which leaves the spot as a hole.
        maskPath.addRect(0, 0, vw, vh, Path.Direction.CW);
        if (shape == SHAPE_CIRCLE) {
            // The radius is a fraction of the width for both axes, so radius 0.15 on a 1920 px
            // wide view is 288 px whatever the height.
            maskPath.addCircle(cx * vw, cy * vh, radius * vw, Path.Direction.CW);
        } else {
            maskPath.addRect(new RectF((cx - w / 2) * vw, (cy - h / 2) * vh, (cx + w / 2) * vw, (cy + h / 2) * vh), Path.Direction.CW);
        }
        // Alpha 0x60 (light on) lets more of the slide show through than 0xE0 (dark).
        maskPaint.setColor(background == 1 ? Color.argb(0x60, 0, 0, 0) : Color.argb(0xE0, 0, 0, 0));
        canvas.drawPath(maskPath, maskPaint);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
