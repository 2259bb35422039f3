package com.nd.pptshell.tools.brush.presenter;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;

import com.nd.pptshell.tools.brush.model.BkModeInfo;
import com.nd.pptshell.tools.brush.model.BkModeType;
import com.nd.pptshell.tools.brush.model.CurvePath;
import com.nd.pptshell.tools.brush.model.DrawMode;

import core.mvpcomponent.BasePresenter;
import core.mvpcomponent.BaseView;

import java.util.Collection;
import java.util.List;

/**
 * Pairs the blackboard view with its presenter; the presenter mirrors strokes and pages with the
 * PC side through order messages.
 */
public interface IBlackboardContract {
    /**
     * width() and height() divide outgoing touch points and multiply incoming PC points, so they
     * are pixel sizes of the drawing area.
     */
    interface IView extends BaseView<IPresenter>{

        /**
         * 宽
         *
         * @return 宽
         */
        int width();

        /**
         * 高
         *
         * @return 高
         */
        int height();

        /**
         * 获取上下文
         *
         * @return 上下文环境
         */
        Activity getCurContext();

        /**
         * 界面更新
         */
        void updateScreen();

        /**
         * 设置所画图形区域尺寸.
         *
         * @param width  - 画图区域宽度.
         * @param height - 画图区域高度.
         */
        void drawSize(int width, int height);

        /**
         * 更新状态栏
         */
        void updateStateBar();

        /**
         * 更新背景
         */
        void updateBackground();
    }

    /**
     * open() must be called before page navigation, because those methods clear containers that
     * open() creates.
     */
    interface IPresenter extends BasePresenter{

        /**
         * 打开
         */
        void open();

        /**
         * 关闭
         */
        void close();

        /**
         * 设置绘制模式
         *
         * @param drawMode 绘制模式
         */
        void setDrawMode(DrawMode drawMode);

        /**
         * 获取绘制模式
         *
         * @return 绘制模式
         */
        DrawMode getDrawMode();

        /**
         * 设置模式
         *
         * @param modeType 模式类型
         */
        void setBkMode(BkModeType modeType);

        /**
         * 获取模式
         *
         * @return 模式信息
         */
        BkModeInfo getBkMode();

        /**
         * 设置总页数
         *
         * @param pageTotal 总页数
         */
        void setTotalPage(int pageTotal);

        /**
         * 获取总页数
         *
         * @return 总页数
         */
        int getTotalPage();

        /**
         * 设置当前页
         *
         * @param pageNo 当前页
         */
        void setCurrentPage(int pageNo);

        /**
         * 获取当前页
         *
         * @return 当前页
         */
        int getCurrentPage();

        /**
         * 回到上一页
         *
         * @return true
         */
        boolean prePage();

        /**
         * 到下一页
         *
         * @return true
         */
        boolean nextPage();

        /**
         * 增加下一页
         *
         * @param syncToServer 是否同步到PC端
         */
        void addPage(boolean syncToServer);

        /**
         * 移除该页
         *
         * @return true:移除成功
         */
        boolean removePage();

        /**
         * 是否有模式
         *
         * @return true:有模式
         */
        boolean hasMode();

        /**
         * 是否有画笔痕迹
         *
         * @return true:有画笔痕迹
         */
        boolean hasPath();

        /**
         * Curves of the current page, or null when there is no current page record.
         */
        Collection<CurvePath> getLines();

        /**
         * 设置画笔颜色
         *
         * @param syncToServer 是否同步到PC端
         */
        void setColor(int color, boolean syncToServer);

        /**
         * 设置画笔宽度
         *
         * @param width 宽度
         */
        void setWidth(int width, boolean syncToServer);

        /**
         * 触摸事件分发处理
         *
         * @param event 触摸事件
         */
        void doTouchEvent(MotionEvent event);

        /**
         * 清空所有数据
         *
         * @param syncPC 是否同步到PC端
         */
        void clear(boolean syncPC);

        /**
         *  清空所有PPT页记录模式
         */
        void clearAll();

        /**
         * 数据同步
         */
        void sycnData(Object data);

        /**
         * 设置图形区域尺寸.
         */
        void redrawSize();

        /**
         * Adds a local curve to the current page and refreshes the screen; a null or empty list
         * adds nothing, and the eraser color makes an eraser curve. Nothing is sent to the PC.
         */
        void addLine(int color, int width, List<Point> points);

        /**
         * Removes a curve by id from the current page; nothing happens without a current page, and
         * no refresh or order is sent.
         */
        void delete(int id);

        /**
         * 消除擦除痕迹
         *
         * @return 擦除到的画线信息
         */
        List<Integer> erasePath();
    }

}
