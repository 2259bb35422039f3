/*
 * Holds the lens as fractions of the view, centre cx, cy and size w, h, with the slide in the
 * middle at 0.5, 0.5 and 0.4 of each side. A drag moves the centre, a pinch scales both sizes, and
 * each change is sent through sendMove. PC updates write the same fields, and onDraw turns them
 * into pixels. The background field picks between the dimmed surround (0) and the undimmed one
 * (1).
 */
package com.nd.pptshell.magnifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.common.bean.Size;

/**
 * The magnifier over the slide: a rectangle that the finger drags and pinches, showing the slide
 * under it twice as large; outside it the slide is darkened (or not, with the light on). Its
 * place and size go to the PC as fractions of the slide; the PC's moves come back through
 * updateCenterPoint and updateWH.
 */
public class MagnifierView extends View {

    /**
     * The lens shows a source area ZOOM times smaller than itself, so 2 doubles the size of what
     * is under it.
     */
    private static final float ZOOM = 2f;

    public interface OnTalkWithPcCallBack {
        void sendMoveOrder(float x, float y, float width, float height);

        void sendLightOrder(boolean isTurnOn);
    }

    public interface OnVisibilityCallback {
        void showTool();

        void hideTool();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final int remoteWidth;
    private final int remoteHeight;
    private ViewGroup parentLayout;
    private OnTalkWithPcCallBack callBack;
    private OnVisibilityCallback visibilityCallback;
    private Bitmap bitmap;
    private int background;
    private boolean portMode = true;
    private boolean touching;
    /** Set by the tool while the PC is moving (not resizing) the magnifier. */
    public boolean isMove;
    private float widthRatio = 1f;
    private float heightRatio = 1f;
    /**
     * The centre is clamped to 0..1 and the sizes to 0.1..1. The centre isn't limited by the size,
     * so the lens can reach past the edges of the view.
     */
    private float cx = 0.5f;
    private float cy = 0.5f;
    private float w = 0.4f;
    private float h = 0.4f;
    private float lastX;
    private float lastY;

    public MagnifierView(Context context, int remoteWidth, int remoteHeight) {
        super(context);
        this.remoteWidth = remoteWidth;
        this.remoteHeight = remoteHeight;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Both sizes get the same factor, so the lens keeps its shape until one side
                // reaches a limit. For example, w 0.4 with factor 1.5 gives 0.6, and w 0.8 with
                // factor 1.5 is capped at 1.
                w = clamp(w * detector.getScaleFactor(), 0.1f, 1f);
                h = clamp(h * detector.getScaleFactor(), 0.1f, 1f);
                sendMove();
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

    /** The slide picture the magnifier enlarges. */
    public void setShowingBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void displayHighlightRegion(Size size) {
        if (getParent() == null && parentLayout != null) {
            // The view is added only when it isn't already attached. A null size fills the parent;
            // otherwise the size's width and height are used as pixels.
            ViewGroup.LayoutParams lp = size == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT) : new ViewGroup.LayoutParams(size.getWidth(), size.getHeight());
            parentLayout.addView(this, lp);
        }
        setVisibility(VISIBLE);
    }

    public void closeHighlightRegion() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setVisibility(GONE);
    }

    public void screenChangeUpdateSize() {
        requestLayout();
        invalidate();
    }

    /**
     * Only a change made here with sync true goes to the PC. lightOpen and lightClose pass false,
     * so a change the PC asked for isn't sent back to it.
     */
    public void setHLBackground(int background, boolean sync) {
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

    public void updateCenterPoint(float x, float y) {
        cx = clamp(x, 0f, 1f);
        cy = clamp(y, 0f, 1f);
        invalidate();
    }

    public void updateWH(float w, float h) {
        this.w = w;
        this.h = h;
        invalidate();
    }

    /** Whether a finger is on the magnifier now. */
    public boolean isTouch() {
        return touching;
    }

    private void sendMove() {
        if (callBack != null) {
            callBack.sendMoveOrder(cx, cy, w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so isInProgress below already reflects this
        // event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                if (visibilityCallback != null) {
                    visibilityCallback.hideTool();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && getWidth() > 0 && getHeight() > 0) {
                    // The finger's pixel movement becomes a change in the fraction. For example,
                    // moving 100 px on a 1000 px wide view adds 0.1 to cx.
                    cx = clamp(cx + (event.getX() - lastX) / getWidth(), 0f, 1f);
                    cy = clamp(cy + (event.getY() - lastY) / getHeight(), 0f, 1f);
                    sendMove();
                    invalidate();
                }
                // The last point is updated even during a pinch, so the drag resumes from where
                // the finger is now without a jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After one finger of two lifts, the drag continues from the finger that stays. If
                // index 0 lifted, the one at index 1 is kept, so the next move's delta doesn't
                // jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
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
        // Turns the fractions into pixels. For example, on a 1000 x 500 view with centre 0.5, 0.5
        // and size 0.4, 0.4, the lens is (300, 150, 700, 350).
        RectF lens = new RectF((cx - w / 2) * vw, (cy - h / 2) * vh, (cx + w / 2) * vw, (cy + h / 2) * vh);
        // Everything outside the lens is darkened only when the light is off (background 0).
        if (background == 0) {
            canvas.save();
            canvas.clipOutRect(lens);
            canvas.drawColor(Color.argb(0xA0, 0, 0, 0));
            canvas.restore();
        }
        if (bitmap != null && vw > 0 && vh > 0) {
            // These map view pixels to bitmap pixels, so the bitmap is read as if stretched over
            // the whole view.
            float bx = bitmap.getWidth() / (float) vw;
            float by = bitmap.getHeight() / (float) vh;
            float sw = lens.width() / ZOOM;
            float sh = lens.height() / ZOOM;
            // The source is the area half the lens's size around its centre, scaled into the
            // bitmap. In the 1000 x 500 example with a 2000 x 1000 bitmap, this is (800, 400,
            // 1200, 600), drawn into the 400 x 200 lens.
            Rect src = new Rect((int) ((lens.centerX() - sw / 2) * bx), (int) ((lens.centerY() - sh / 2) * by),
                    (int) ((lens.centerX() + sw / 2) * bx), (int) ((lens.centerY() + sh / 2) * by));
            canvas.drawBitmap(bitmap, src, lens, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(lens, paint);
        // The shared paint goes back to fill style for the bitmap draw in the next frame.
        paint.setStyle(Paint.Style.FILL);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
