/*
 * Renders the presenter's curves into an offscreen ARGB bitmap that matches the view's size, then
 * copies that bitmap onto the screen canvas. Touch events take a fixed path. Each event goes first
 * to the optional TouchEventHandler. A first-finger down also posts a LandOnTouchEvent. Finally
 * the presenter gets the event and the view is invalidated. Nothing is drawn until setPresenter
 * has supplied a presenter, because onDraw returns early while mPresenter is null.
 */
package com.nd.pptshell.tools.brush.view.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.event.LandOnTouchEvent;
import com.nd.pptshell.tools.brush.model.CurvePath;
import com.nd.pptshell.tools.brush.presenter.IBlackboardContract;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 黑底下的自定义绘图控件
 */
public class BlackboardDrawView extends View {

    /**
     * Size that drawingBitmap was created for; onDraw compares it with the current view size to
     * decide when to reallocate.
     */
    private int currentWidth;
    private int currentHeight;
    private Bitmap drawingBitmap;
    private IBlackboardContract.IPresenter mPresenter;
    private TouchEventHandler mTouchEventHandler;
    private Paint clearPaint;
    private Canvas drawingCanvas;

    public void setPresenter(IBlackboardContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    public BlackboardDrawView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BlackboardDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlackboardDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchEventHandler != null) {
            mTouchEventHandler.handleTouchEvent(event);
        }
        // getAction is compared unmasked, so only the first finger's down posts the event; later
        // pointer-down actions carry other values.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new LandOnTouchEvent(true));
        }
        if (mPresenter != null) {
            mPresenter.doTouchEvent(event);
            // A redraw is requested only when a presenter exists, since onDraw draws nothing
            // without one.
            invalidate();
        }
        // Every event is consumed, so this view keeps receiving MOVE and UP events even when no
        // handler or presenter is set.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (mPresenter == null) {
            return;
        }
        if (this.getWidth() <= 0 || this.getHeight() <= 0) {
            return;
        }
        // A size change, such as rotating from 1080x1920 to 1920x1080, or a recycled bitmap makes
        // a new bitmap and canvas and drops the old pixels; nothing is lost because all curves are
        // repainted from the presenter each frame.
        if (currentWidth != this.getWidth()
                || currentHeight != this.getHeight()
                || drawingBitmap == null
                || drawingBitmap.isRecycled()) {
            currentWidth = this.getWidth();
            currentHeight = this.getHeight();
            drawingBitmap = Bitmap.createBitmap(currentWidth,
                    currentHeight, Bitmap.Config.ARGB_8888);
            drawingCanvas = new Canvas(drawingBitmap);
        }
        if (currentWidth <= 0 || currentHeight <= 0 || drawingBitmap == null) {
            return;
        }
        if(drawingCanvas == null){
            return;
        }
        if (clearPaint == null) {
            clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        // Drawing the bitmap onto itself with the CLEAR paint wipes every pixel to transparent, so
        // each frame starts empty before the full curve list is redrawn.
        drawingCanvas.drawBitmap(drawingBitmap, 0, 0, clearPaint);
        Collection<CurvePath> curveList = mPresenter.getLines();
        if (curveList != null) {
            for (CurvePath curvePath : curveList) {
                if (curvePath.getPaint() != null) {
                    drawingCanvas.drawPath(curvePath.getPath(), curvePath.getPaint());
                    //处理单点
                    List<Point> curPointList = curvePath.getPointList();
                    if (curPointList != null && curPointList.size() > 0) {
                        drawingCanvas.drawPoint(
                                curPointList.get(0).x,
                                curPointList.get(0).y,
                                curvePath.getPaint());
                    }
                }
            }
            // The bitmap reaches the screen only when the presenter returned a non-null list; if
            // the list is null, the frame stays blank.
            canvas.drawBitmap(drawingBitmap, 0, 0, null);
        }
    }

    public void setTouchEventHandler(TouchEventHandler listener) {
        mTouchEventHandler = listener;
    }

    /**
     * Receives each raw touch event before the presenter does, including events that arrive when
     * no presenter is set.
     */
    public interface TouchEventHandler {
        public void handleTouchEvent(MotionEvent event);
    }
}
