/*
 * An ImageView that shows a picture and paints freehand strokes over it, passing touch input and
 * brush settings to a presenter it builds itself. Touches go to the presenter, and outside the
 * default draw mode each touch triggers a redraw. On each draw the image is painted first. Then an
 * off-screen bitmap is wiped, every stroke the presenter holds is replayed into it, and the bitmap
 * is copied onto the view. That bitmap exists only after openBrush, so strokes show only once it
 * has been called.
 */
package com.nd.pptshell.tools.picturecontrast.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nd.pptshell.tools.brush.model.CurvePath;
import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnScaleChangeListener;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageShowPresenter;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageShowPresenter;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class ImageShowView extends ImageView implements IImageShowPresenter.IView ,OnScaleChangeListener{

    private IImageShowPresenter.IPresenter mPresenter;
    private Context mContext;

    /**
     * Off-screen layer for the strokes. It and its canvas are created together in openBrush and
     * stay null until then, which leaves the overlay out of onDraw.
     */
    private Canvas drawingCanvas;
    private Bitmap drawingBitmap;
    /**
     * Paint with the CLEAR transfer mode: anything drawn through it sets the covered pixels to
     * transparent, which is how the stroke layer is wiped.
     */
    private Paint clearPaint;

    public ImageShowView(Context context) {
        this(context, null);
        mContext = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ImageShowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public ImageShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The presenter is bound to this view here and never replaced; setPresenter ignores its
        // argument.
        mPresenter = new ImageShowPresenter(context,this);
        if (clearPaint == null) {
            clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    @Override
    public void setPresenter(IImageShowPresenter.IPresenter presenter) {
    }

    @Override
    public void shieldViewParentIntercept(boolean isShield) {
        // Passing true keeps the parent from intercepting the rest of the current gesture; false
        // hands that choice back to it.
        getParent().requestDisallowInterceptTouchEvent(isShield);
    }

    @Override
    public int getDrawableWidth() {
        // Requires a drawable to be set; the size is the drawable's own, not the view's.
        return getDrawable().getIntrinsicWidth();
    }

    @Override
    public int getDrawableHeight() {
        return  getDrawable().getIntrinsicHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touchResult = mPresenter.handleTouchEvent(event);
        // The presenter decides whether the event is consumed; a redraw is only requested outside
        // MODE_DEFAULT, so plain viewing gestures cause no extra invalidate.
        if(mPresenter.getDrawMode()!= DrawMode.MODE_DEFAULT){
            refresh();
        }
        return touchResult;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // If the base image fails to draw, the error is printed and the stroke overlay is skipped
        // for this frame.
        try {
            super.onDraw(canvas);
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        if (drawingBitmap != null && drawingCanvas!=null) {
            /****画布****/
            drawingCanvas.drawBitmap(drawingBitmap, 0, 0, clearPaint);

            /****面笔迹****/
            List<CurvePath> curveList = mPresenter.getLines();
            if(curveList!=null ){
                for(CurvePath curvePath : curveList){
                    drawingCanvas.drawPath(curvePath.getPath(), curvePath.getPaint());
                    List<Point>  curPointList = curvePath.getPointList();
                    //当只有一个点的时候,在Android canvas的实现中，如果path绘制的是圆形，并不会进行绘制，API文档中也没有说明应该如何绘制，但我们在开发中肯定是要用到此功能的
                    if(curPointList != null && curPointList.size() > 0){
                        drawingCanvas.drawPoint(curPointList.get(0).x,curPointList.get(0).y,curvePath.getPaint());
                    }
                }
                // The layer is only copied when the presenter returns a list; with null the view
                // shows the image alone.
                canvas.drawBitmap(drawingBitmap, 0, 0, null);
            }
        }
    }

    @Override
    public void refresh() {
        invalidate();
    }

    public void setImageName(String imageName){
        mPresenter.setImageName(imageName);
    }

    public void openBrush(){
        mPresenter.setDrawMode(DrawMode.MODE_BRUSH);
        if(drawingCanvas==null || drawingBitmap==null){
            // Sized to the view's current width and height, so the view must already be laid out,
            // since createBitmap throws for a zero size. A layer made once is reused on later
            // calls.
            drawingBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            drawingCanvas = new Canvas(drawingBitmap);
        }
    }
    public void closeBrush(){
        // Leaving brush mode is handled by the presenter; the stroke layer is kept.
        mPresenter.closeBrush();
    }
    public void openEraserMode(){
        mPresenter.setDrawMode(DrawMode.MODE_ERASER);
    }

    public void setColor(int color){
        mPresenter.setColor(color);
    }
    public void setWidth(int width){
        mPresenter.setWidth(width);
    }

    public int getColor(){
        return mPresenter.getColor();
    }
    public int getBrushWidth(){
        return mPresenter.getWidth();
    }

    public void clear(boolean synPc){
        mPresenter.clear(synPc);
       // Wipes the local stroke layer after the presenter clears its strokes; the screen changes
       // on the next draw.
       if(drawingBitmap!=null){
           drawingCanvas.drawBitmap(drawingBitmap, 0, 0, clearPaint);
       }
    }


    @Override
    public void onScaleChange(PointF position) {
        // Only the x component of the reported point is used as the scale.
        mPresenter.setScale(position.x);
    }
}
