/*
 * Declares the MVP contract for one image container whose shown view can be moved, zoomed, rotated
 * and fitted to the screen. IPresenter takes these transforms from quick-transfer events, from raw
 * touch events and from restored last scale, position and corner points, and also holds the view's
 * name and id. IView supplies what the presenter needs to apply them: the view matrix, container
 * size, layout setter, refresh and the shown view. It also lets the presenter shield parent touch
 * interception.
 */
package com.nd.pptshell.tools.picturecontrast.presenter;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.event.QuickTransferEvent;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnScaleChangeListener;

import core.mvpcomponent.BasePresenter;
import core.mvpcomponent.BaseView;

public interface IImageContainerPresenter {
    interface IPresenter extends BasePresenter {
        /**
         * 变换控件移动位置
         * @param quickTransferEvent
         */
        void toViewMove(QuickTransferEvent quickTransferEvent);

        /**
         * 变换控件放大倍数
         * @param quickTransferEvent
         */
        void toViewZoom(QuickTransferEvent quickTransferEvent);

        /**
         * 重置视图属性，大小,以及位置
         */
        void resetView();

        /**
         * 设置是否支持双击放大特性
         * @param isSupport
         */
        void setIsSupportDoubleClickZoom(boolean isSupport);

        /**
         * 将视图放大到最后放大倍数
         * @param lastScaleTime
         */
        void toViewLastZoom(float lastScaleTime);

        /**
         * 设置视图移动到上次移动的位置
         * @param lastMove
         */
        void toViewMoveLastLocation(PointF lastMove);

        /**
         * 设置上次移动比例
         * @param LtRectPoint
         * @param RtRectPoint
         */
        void toViewZoomLastLocation(PointF LtRectPoint, PointF RtRectPoint);

        /**
         * 设置视图属性做自适应
         */
        void selfAdaptionScreen(int viewType,int contrastLine,int proportionScreenHeight,int proportionScreenWidth);

        /**
         * 设置视图名称
         * @param name
         */
        void setViewName(String name);

        /**
         * 获取视图id
         */
        String getViewId();

        /**
         * 设置视图id
         * @param id
         */
        void setViewId(String id);


        /**
         * Rotation comes in two forms: a step in a given direction, or an explicit degree value
         * with a flag named repareRectFlag.
         */
        void rotateView(boolean rotateAntiClockwise);

        void rotateView(int rotationDegree, boolean repareRectFlag);

        /**
         * Paired with IView.shieldParentIntercept, which the presenter can call to apply this
         * setting.
         */
        void setIsShieldParentIntercept(boolean isShieldParentIntercept);

        /**
         * The current and the last total scale are set as two separate values; toViewLastZoom
         * separately takes a last scale to zoom back to.
         */
        void setCurTotalScale(float curTotalScale);

        void setLastTotalScale(float lastTotalScale);

        /**
         * Registers the listener that scale changes are reported to; IView.tellViewScaleCondition
         * is the view-side hook on the same subject.
         */
        void setOnScaleChangeListener(OnScaleChangeListener onScaleChangeListener);

        /**
         * Receives a MotionEvent and returns a boolean result to the caller.
         */
        boolean handleTouchEvent(MotionEvent transfromMotionEvent);
    }

    interface IView extends BaseView<IPresenter> {
        void shieldParentIntercept(boolean isIntercept);

        void tellViewScaleCondition();

        /**
         * The matrix of the shown view, exposed so the presenter can read it.
         */
        Matrix getViewMatrix();

        /**
         * Width and height for the container's layout parameters, as used by
         * selfAdaptionScreen-style fitting.
         */
        void setViewLayout(int paramsWidth, int paramsHeight);

        int getContainerWidth();

        int getContainerHeight();

        void refreshView();

        View getShowView();
    }
}
