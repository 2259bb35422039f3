package com.nd.pptshell.tools.brush.presenter;

import android.graphics.Point;
import android.view.MotionEvent;

import com.nd.pptshell.brush.event.BrushRecvPcDataEvent;
import com.nd.pptshell.tools.brush.model.CurvePath;
import com.nd.pptshell.tools.brush.model.DrawMode;

import java.util.List;

import core.mvpcomponent.BaseView;

/**
 * The brush surface (BrushDrawView) and its presenter: brush strokes, eraser and laser dot on a
 * view, in view pixels.
 */
public interface IBrushContract {

    interface IView extends BaseView<IPresenter> {
        void updateScreen();

        int width();

        int height();
    }

    interface IPresenter extends core.mvpcomponent.BasePresenter {
        void open();

        void close();

        void setMode(DrawMode mode);

        DrawMode getMode();

        void setScreenOrientation(boolean isPort);

        void setColor(int color);

        void setWidth(int width);

        void setEraserWidth(int width);

        /** Eraser size by level (the casting panel's size choice). */
        void setEraserSize(int size);

        /** With part erasure the eraser paints out what it passes over; else it removes whole strokes. */
        void setPartErasure(boolean partErasure);

        void setLaserColor(int color);

        /** Takes back the last eraser stroke; returns how many remain. */
        int doCancelEraser();

        void doTouchEvent(MotionEvent event);

        boolean isShowLaserPointer();

        float getLaserPointerX();

        float getLaserPointerY();

        List<CurvePath> getLines();

        void clear(boolean syncPC);

        void addLine(int color, int width, List<Point> points);

        /** Rescales the strokes to a surface of that size. */
        void coordinateTransform(int width, int height);

        void syncPCData(BrushRecvPcDataEvent event);
    }
}
