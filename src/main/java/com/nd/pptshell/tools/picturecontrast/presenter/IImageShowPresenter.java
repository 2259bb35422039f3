/*
 * Declares the contract of one picture that can be drawn on. The presenter takes the picture's
 * touch events and holds the brush state: draw mode, colour, width, scale and drawn curves. The
 * view reports the drawable's width and height, refreshes, and can be told to shield its parent
 * from intercepting touches.
 */
package com.nd.pptshell.tools.picturecontrast.presenter;

import android.view.MotionEvent;

import com.nd.pptshell.tools.brush.model.CurvePath;
import com.nd.pptshell.tools.brush.model.DrawMode;

import java.util.List;

import core.mvpcomponent.BasePresenter;
import core.mvpcomponent.BaseView;

/** Contract of one shown picture that can be drawn on with a brush. */
public interface IImageShowPresenter {
    interface IPresenter extends BasePresenter {
        boolean handleTouchEvent(MotionEvent event);

        DrawMode getDrawMode();

        void setDrawMode(DrawMode mode);

        List<CurvePath> getLines();

        void setImageName(String imageName);

        void closeBrush();

        void setColor(int color);

        int getColor();

        void setWidth(int width);

        int getWidth();

        void clear(boolean synPc);

        void setScale(float scale);
    }

    interface IView extends BaseView<IPresenter> {
        void shieldViewParentIntercept(boolean isShield);

        int getDrawableWidth();

        int getDrawableHeight();

        void refresh();
    }
}
