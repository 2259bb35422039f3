/*
 * Contract for a drawing view with more features than IBrushView: view scaling, translation and
 * rotation, pages, undo and redo, brush colors and widths, SVG overlays, and saving or opening
 * projects, images and operation history. It shares the lifecycle hooks, destroy and touch
 * handling with IBrushView and adds its own state and error callbacks. queueEvent accepts work
 * from other threads that touches GL, and several operations come both as a plain method and as an
 * async-prefixed one.
 */
package com.nd.brushsdk;

import android.view.MotionEvent;

public interface IMagicView {
    void onResume();

    void onPause();

    void onStop();

    void onStart();

    int getCurPageNo();

    // 放大
    void scale(float scale, float smoothness);

    // 移动
    void translate(float distance_x, float distance_y);

    // 设置放大系数范围
    void setViewMaxScale(float maxScale);

    void setViewMinScale(float minScale);

    // 获取相应的属性
    float getViewMinScale();

    float getViewMaxScale();

    float getViewScale();

    // 设置view的当前缩放倍数
    void setViewScale(float scale);

    void use();

    /*
    * 对子线程操作GL做保护
    * */
    void queueEvent(Runnable r);

    /*
    * 状态回调
    * */
    void setBrushStateCallback(IBrushStateCallback callback);

    void setBrushErrorCallback(IBrushErrorCallback callback);

    void setOnTouchEvent(ITouchEvent listener);

    void setEnableTouchScale(boolean enable);

    boolean getEnableTouchScale();

    /**
     * TouchScaleListener.onTouchScale has the same (scale, smoothness) parameters as scale(). It
     * pairs with setEnableTouchScale and getEnableTouchScale.
     */
    void setTouchScaleListener(TouchScaleListener Listener);

    /*
    * 获取各个画笔属性
    * */
    int getArtBrushConfig(int mode);

    /*
    * 设置各个画笔属性
    * */
    void setArtBrushConfig(int mode, int config);

    /**
     * removeSVG and setSvgVisible take an int id, the same type that addSVG returns.
     */
    void removeSVG(int gifID);

    /*
    *  svg 设置
    * */
    int addSVG(int x,int y,int rect_w,int rect_h,String svgPath);

    /*
    * 设置各个画笔颜色
    * */
    void setLightBgColor(int color);

    void setLightBgWidth(int width);

    void setLightColor(int color);

    void setLightWidth(int width);

    void setStrokeColor(int color);

    void setStrokeWidth(int width);

    void setParticleColor(int color);

    void setEraserWidth(int width);

    /*
    * 获取画笔颜色
    * */
    int pickingColor(int[] data,int left, int top, int width, int height);

    // 设置笑脸尺寸
    void setSmileSize(int size);

    /*
    * 当前模式设置
    * */
    void setMode(int mode);

    int getMode();

    /*
    * 设置操作模式
    * */
    void setViewScaleType(int type);

    /**
     * Each async-prefixed method has a matching plain method declared further down (refresh,
     * clean, undo, redo). canUndo, canRedo and canClean query what IBrushStateCallback reports as
     * changes.
     */
    void asyncRefresh();

    void asyncClean();

    void asyncUndo();

    void asyncRedo();

    boolean canUndo();

    boolean canRedo();

    boolean canClean();

    int getPageCount();

    boolean goPage(int index);

    boolean insertPage(int index);

    boolean delPage(int index);

    void undo();

    void redo();

    void clean();

    void refresh();


    /**
     * Each file operation takes its own IBrushErrorCallback, separate from the one given to
     * setBrushErrorCallback.
     */
    void saveProject(String filePath,IBrushErrorCallback callback);

    void savePageImage(int pageNum,String filePath,int quality,boolean contentLike_wendang,IBrushErrorCallback callback);

    void savePng(String filePath,IBrushErrorCallback callback);

    void openProject(String filePath,IBrushErrorCallback callback);

    void setCurrentBackground(String path,IBrushErrorCallback callback);


    void saveOperateHistory(String path,IBrushErrorCallback callback);

    void openOperateHistory(String path,IBrushErrorCallback callback);


    void setSvgVisible(int gifID,boolean visible);

    void destroy();

    /**
     * Has the same signature as ITouchEvent.onTouchEvent and Android's View.onTouchEvent.
     */
    boolean onTouchEvent(MotionEvent event);


    boolean registerColor(int index, int color);

    boolean registerSize(int index, int size);

    void rotate(float angle);

    int getLineCount();


    interface TouchScaleListener {
        void onTouchScale(float scale, float smoothness);
    }

    /*
    * 设置发送渠道
    * */
    void setSendChannelState(boolean enabled);
}
