package com.nd.pptshell.brush.view;

import android.content.Context;
import android.view.MotionEvent;

import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.brush.view.draw.BrushDrawView;

/**
 * The brush over the playing slide for PCs without the magic brush: strokes and eraser are drawn
 * here and, while syncing to the PC, each stroke goes to the PC as begin, points (fractions of the
 * view) and end.
 */
public class NewBrushView extends BrushDrawView {

    public interface OnLandTouchEventListenter {
        void landOnTouchEvent(MotionEvent event);
    }

    public interface OnSendBrushOrderListener {
        void onBegin();

        void onMove(float x, float y);

        void onEnd();
    }

    private OnLandTouchEventListenter landTouchListener;
    private OnSendBrushOrderListener sendListener;
    private boolean synToPc = true;
    private int eraserStrokes;

    public NewBrushView(Context context) {
        super(context);
    }

    public void setOnLandTouchEventListenter(OnLandTouchEventListenter listener) {
        landTouchListener = listener;
    }

    public void setOnSendBrushOrderListener(OnSendBrushOrderListener listener) {
        sendListener = listener;
    }

    public void setIsSynToPc(boolean synToPc) {
        this.synToPc = synToPc;
    }

    /** Whether eraser strokes made since the last pen stroke can be taken back. */
    public boolean isEraserUndoable() {
        return eraserStrokes > 0;
    }

    public void clearEraserPaths() {
        eraserStrokes = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        DrawMode mode = getMode();
        int action = event.getActionMasked();
        if (mode == DrawMode.MODE_ERASER && action == MotionEvent.ACTION_UP) {
            eraserStrokes++;
        }
        if (synToPc && sendListener != null && (mode == DrawMode.MODE_BRUSH || mode == DrawMode.MODE_ERASER)
                && getWidth() > 0 && getHeight() > 0) {
            if (action == MotionEvent.ACTION_DOWN) {
                sendListener.onBegin();
            }
            sendListener.onMove(event.getX() / getWidth(), event.getY() / getHeight());
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                sendListener.onEnd();
            }
        }
        if (landTouchListener != null) {
            landTouchListener.landOnTouchEvent(event);
        }
        return handled;
    }
}
