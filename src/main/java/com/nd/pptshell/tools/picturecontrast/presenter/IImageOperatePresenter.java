/*
 * Declares the MVP contract for the image operate layer. IPresenter switches laser and spotlight
 * modes, holds the ranking views, their count and area, dispatches touch events and reports the
 * current pointer position, spotlight shape, light type and brush draw mode. IView refreshes on
 * request, receives an int ranking result and reports its float width and height.
 */
package com.nd.pptshell.tools.picturecontrast.presenter;

import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.tools.brush.model.DrawMode;

import core.mvpcomponent.BasePresenter;
import core.mvpcomponent.BaseView;

import java.util.List;

public interface IImageOperatePresenter {
    interface IView extends BaseView<IPresenter> {
        /**
         * 前端刷新
         */
        void refreshView();

        /**
         * Receives the ranking outcome as a plain int.
         */
        void rankingResult(int result);

        /**
         * Width and height are floats, in the same type as the pointer coordinates from
         * getCurPointerX and getCurPointerY.
         */
        float getViewWidth();

        float getViewHeight();
    }

    interface IPresenter extends BasePresenter {
        /**
         * 打开激光笔模式
         */
        void openLight();

        /**
         * 关闭激光笔模式
         */
        void closeLight();

        /**
         * 打开聚光灯模式
         */
        void openSpotlight();

        /**
         * 关闭聚光灯模式
         */
        void closeSpotlight();

        /**
         * 设置Ranking图片个数
         * @param size
         */
        void setRankingPicNum(int size);

        /**
         * 设置Ranking View
         * @param rankingViews
         */
        void setRankingViews(List<View> rankingViews);

        /**
         * 图形事件分发
         * @param event
         */
        void doTouchEvent(MotionEvent event);

        /**
         * 当前坐标X
         * @return
         */
        float getCurPointerX();

        /**
         * 当前坐标Y
         * @return
         */
        float getCurPointerY();

        /**
         * 改变聚光灯形状
         * @param type
         */
        void changeSpotlightShape(int type);

        /**
         * 是否开启Ranking
         * @return
         */
        boolean isShowRanking();

        /**
         * 当前图形类型
         * @return
         */
        int getShapeType();

        /**
         * 当前激光笔类型
         * @return
         */
        int getLightType();

        /**
         * 获取画笔模式
         *
         * @return
         */
        DrawMode getDrawMode();

        /**
         * 设置画笔模式
         *
         * @param drawMode
         */
        void setDrawMode(DrawMode drawMode);

        /**
         * Read side of setRankingViews.
         */
        List<View> getRankingViews();

        /**
         * The ranking area is given as an int width and height, separate from the picture count
         * set by setRankingPicNum.
         */
        void setRankingArea(int width, int height);
    }
}
