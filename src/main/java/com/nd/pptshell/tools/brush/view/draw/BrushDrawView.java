/*
 * Brush canvas view that plays the view role of IBrushContract. It builds its own BrushPresenter
 * during construction, and every mode, color, width, eraser and sync call is forwarded to that
 * presenter. The presenter calls back through updateScreen, width and height. Touches pass through
 * gesture and toolbar checks and are then fed to the presenter. onDraw has two paths. Normally it
 * paints the curves straight onto the view canvas. When isSetupEraser is set, it repaints them
 * into an offscreen bitmap, which exists only after setDrawRect or setDrawingCanvas has run. The
 * laser dot is drawn straight onto the screen in both paths.
 */
package com.nd.pptshell.tools.brush.view.draw;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.brush.event.BrushRecvPcDataEvent;
import com.nd.pptshell.command.LandToolbarCommand;
import com.nd.pptshell.event.LandOnTouchEvent;
import com.nd.pptshell.tools.brush.model.CurvePath;
import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.brush.presenter.BrushPresenter;
import com.nd.pptshell.tools.brush.presenter.IBrushContract;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BrushDrawView extends View implements IBrushContract.IView {

    /**
     * Kept for dp-to-pixel conversion and for building the presenter in init.
     */
    private Context context;
    private IBrushContract.IPresenter mPresenter;
    private OnBrushTouchEventListenter mOnBrushTouchEventListenter;
    private Paint mLaserPaint;
    private Bitmap drawingBitmap;
    private Canvas drawingCanvas;
    private Paint clearPaint;
    /**
     * laserWidth is stored in pixels, already converted from dp; both values are used only for the
     * laser circle in onDraw.
     */
    private int laserWidth, laserColor;
    /**
     * Refreshed from brushSettingListener at the start of every touch event.
     */
    private boolean isSettingViewShow = false;
    public BrushSettingViewShowListener brushSettingListener;
    private static final String Tag = "BrushDrawView";
    /**
     * Selects the offscreen-bitmap path in onDraw and stops setLaserColor from forwarding colors
     * to the presenter.
     */
    private boolean isSetupEraser;


    public void setSetupEraser(boolean isPutScreen) {
        isSetupEraser = isPutScreen;
        mPresenter.setPartErasure(isPutScreen);
    }

    public void setLaserWidth(int laserWidth) {
        // The comparison uses the converted pixel value, so setting the same dp width again
        // triggers no redraw.
        int laserWidthPx = DeviceUtil.dp2px(context, laserWidth);
        if (this.laserWidth != laserWidthPx) {
            this.laserWidth = laserWidthPx;
            invalidate();
        }
    }

    public void setLaserColor(int laserColor) {
        if (this.laserColor != laserColor) {
            this.laserColor = laserColor;
            // While eraser setup is on, the color is still kept locally for the laser circle but
            // is not passed to the presenter.
            if (isSetupEraser == false) {
                mPresenter.setLaserColor(laserColor);
            }
            invalidate();
        }
    }

    public void setEraserSizeValue(int eraserSizeValue) {
        mPresenter.setEraserSize(eraserSizeValue);
    }

    public int cancelEraser() {
        return mPresenter.doCancelEraser();
    }

    public BrushDrawView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BrushDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Runs from the constructor, so the presenter is non-null before any setter can use it; the
     * orientation starts from the current screen and onConfigurationChanged keeps it current.
     */
    private void init() {
        mPresenter = new BrushPresenter(this, context);
        mPresenter.setScreenOrientation(ScreenUtils.getScreenOrientation(context));
        if (mLaserPaint == null) {
            mLaserPaint = new Paint();
            mLaserPaint.setAntiAlias(true);
            mLaserPaint.setStyle(Paint.Style.FILL);
        }

        if (clearPaint == null) {
            clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    public void syncPC(BrushRecvPcDataEvent e) {
        mPresenter.syncPCData(e);
    }

    /**
     * Replaces any earlier bitmap, dropping its pixels, and makes the presenter convert its stored
     * coordinates to the new size; width and height must be positive for createBitmap, which
     * setDrawRect checks.
     */
    public void setDrawingCanvas(int width, int height) {
        drawingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawingCanvas = new Canvas(drawingBitmap);
        mPresenter.coordinateTransform(width, height); // 数据坐标转换
        invalidate();
    }

    /**
     * Left empty: the presenter is fixed by init, so any presenter passed in is ignored.
     */
    @Override
    public void setPresenter(IBrushContract.IPresenter presenter) {
    }

    @Override
    public void updateScreen() {
        invalidate();
    }

    @Override
    public int width() {
        return getWidth();
    }

    @Override
    public int height() {
        return getHeight();
    }

    public void open() {
        mPresenter.open();
    }

    public void close() {
        mPresenter.close();
    }

    public void setOnLandTouchEventListenter(OnBrushTouchEventListenter listener) {
        mOnBrushTouchEventListenter = listener;
    }

    public interface OnBrushTouchEventListenter {
        void landOnTouchEvent();

        void onTouchDownEvent();
    }

    public void setBrushSettingListener(BrushSettingViewShowListener listener) {
        brushSettingListener = listener;
    }

    public interface BrushSettingViewShowListener {
        boolean isSettingViewShow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (brushSettingListener != null){
            // The listener is asked first, so the flag is fresh for the ACTION_DOWN check below.
            isSettingViewShow = brushSettingListener.isSettingViewShow();
        }
        // While the global gesture flag is set, the view returns false without consuming the
        // event, and the presenter never sees it.
        if (ConstantUtils.GESTURE_STATUS) {
            //手势操作，不分发事件
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mOnBrushTouchEventListenter != null) {
                    mOnBrushTouchEventListenter.onTouchDownEvent();
                }
                // onTouchDownEvent fires on every down, but only when the settings view or the
                // landscape toolbar is showing does the down also post LandOnTouchEvent and call
                // landOnTouchEvent.
                if (isSettingViewShow || LandToolbarCommand.isShowingToolbar()) {
                    EventBus.getDefault().post(new LandOnTouchEvent(true));
                    if (mOnBrushTouchEventListenter != null) {
                        mOnBrushTouchEventListenter.landOnTouchEvent();
                    }
                }
                break;
            default:
                break;
        }

        // Every event, downs included, reaches the presenter; a redraw is requested only outside
        // MODE_DEFAULT.
        mPresenter.doTouchEvent(event);
        if (mPresenter.getMode() != DrawMode.MODE_DEFAULT) {
            invalidate();
        }
        return true;
    }

    /**
     * 屏幕旋转回调
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // true means portrait to the presenter; any orientation other than portrait or landscape
        // leaves its setting unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenOrientation(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenOrientation(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (isSetupEraser == false) {
            if (mPresenter.isShowLaserPointer()) {
                // laserWidth / 2 is integer division, so with laserWidth 30 the circle's center
                // shifts 15 px left and up from the pointer and its radius is 35.
                float x = mPresenter.getLaserPointerX() - laserWidth / 2;
                float y = mPresenter.getLaserPointerY() - laserWidth / 2;
                mLaserPaint.setColor(laserColor);
                canvas.drawCircle(x, y, laserWidth + 5, mLaserPaint);
            }
            // Normal path: curves go straight onto the view canvas, and each start point is drawn
            // as a point so a single tap shows a dot.
            List<CurvePath> curvePathList = mPresenter.getLines();
            if (curvePathList != null && curvePathList.size() > 0) {

                for (CurvePath curvePath : curvePathList) {
                    if (curvePath.getPaint() != null) {
                        canvas.drawPath(curvePath.getPath(), curvePath.getPaint());
                        canvas.drawPoint(curvePath.getStartPoint().x, curvePath.getStartPoint().y, curvePath.getPaint());
                    }
                }
            }
        } else {
            if (mPresenter.isShowLaserPointer()) {
                float x = mPresenter.getLaserPointerX() - laserWidth / 2;
                float y = mPresenter.getLaserPointerY() - laserWidth / 2;
                mLaserPaint.setColor(laserColor);
                canvas.drawCircle(x, y, laserWidth + 5, mLaserPaint);
            }
            // The bitmap path needs setDrawingCanvas to have run first; until then only the laser
            // circle is drawn.
            if (drawingBitmap == null || drawingCanvas == null) {
                return;
            }

            // Drawing the bitmap onto itself with CLEAR wipes it to transparent before all curves
            // are repainted.
            drawingCanvas.drawBitmap(drawingBitmap, 0, 0, clearPaint);
            List<CurvePath> curveList = mPresenter.getLines();

            if (curveList != null && curveList.size() > 0) {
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
                // The bitmap is composited only when the list is non-empty, so an empty list shows
                // nothing but the laser circle.
                canvas.drawBitmap(drawingBitmap, 0, 0, null);
            }
        }

    }

    public DrawMode getMode() {
        return mPresenter.getMode();
    }

    public void setLaserPointerMode() {
        mPresenter.setMode(DrawMode.MODE_LASER_POINTER);
    }

    public void setBrushMode() {
        mPresenter.setMode(DrawMode.MODE_BRUSH);
    }

    public void setEraserMode() {
        mPresenter.setMode(DrawMode.MODE_ERASER);
    }

    public void setNormalMode() {
        mPresenter.setMode(DrawMode.MODE_DEFAULT);
    }

    public void setBrushColor(int color) {
        mPresenter.setColor(color);
    }

    public void setBrushWidth(float width) {
        // The float width is truncated toward zero before it is passed on, so 4.9 becomes 4.
        mPresenter.setWidth((int) width);
    }

    public void setEraserWidth(int width) {
        mPresenter.setEraserWidth(width);
    }

    public void clear(boolean isSync) {
        mPresenter.clear(isSync);
        // drawingCanvas is always created together with drawingBitmap, so a non-null bitmap means
        // the canvas can be wiped here.
        if (drawingBitmap != null) {
            drawingCanvas.drawBitmap(drawingBitmap, 0, 0, clearPaint);
        }
        invalidate();
    }

    public void addLine(int color, int width, List<Point> recvPointList) {
        mPresenter.addLine(color, width, recvPointList);
    }

    public void setDrawRect(int width, int height) {
        // getLayoutParams must return non-null here, so the view needs layout params before this
        // call; they are rewritten only when the size differs, but the bitmap is rebuilt on every
        // call with a positive size.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        if (width > 0 && height > 0) {
            setDrawingCanvas(width, height);
        }
    }

    public int getDrawLinesCount(){
        // The count comes straight from the presenter's list, which must be non-null here.
        return mPresenter.getLines().size();
    }
}
