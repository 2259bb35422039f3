/*
 * Contract for a drawing view backed by the native brush: mode and per-mode width and color
 * selection by index, undo, redo and clean in synchronous and async forms, page management, touch
 * input, file save and load with error callbacks, and lifecycle calls. MagicSurfaceView implements
 * it and routes the async and file operations through queueEvent onto its render thread.
 */
package com.nd.pptshell.magicbrush;

import com.nd.brushsdk.IBrushErrorCallback;
import com.nd.brushsdk.IBrushStateCallback;
import com.nd.brushsdk.ITouchEvent;

import android.view.MotionEvent;

public interface IMagicView {

    void use();

    void setSendChannelState(boolean canSend);

    void setMode(int mode);

    int getMode();

    /**
     * Each setter passes its index straight through; MagicSurfaceView applies it on the caller's
     * thread without queuing.
     */
    void setStrokeWidth(int index);

    void setStrokeColor(int index);

    void setLightWidth(int index);

    void setLightColor(int index);

    void setLightBgWidth(int index);

    void setLightBgColor(int index);

    void setParticleColor(int index);

    void setSmileSize(int index);

    void setEraserWidth(int index);

    void setViewScaleType(int type);

    void setViewScale(float viewScale);

    float getViewScale();

    /**
     * The plain forms run on the caller's thread, while the async forms are queued with queueEvent
     * to run later on the render thread.
     */
    void undo();

    void asyncUndo();

    void redo();

    void asyncRedo();

    void clean();

    void asyncClean();

    boolean canUndo();

    boolean canRedo();

    boolean canClean();

    void refresh();

    void asyncRefresh();

    int getLineCount();

    int getCurPageNo();

    int getPageCount();

    boolean insertPage(int No);

    boolean delPage(int No);

    boolean goPage(int No);

    boolean onTouchEvent(MotionEvent event);

    void setOnTouchEvent(ITouchEvent touchEvent);

    void rotate(float degree);

    void translate(float x, float y);

    void scale(float x, float y);

    void setBrushStateCallback(IBrushStateCallback stateCallback);

    void setBrushErrorCallback(IBrushErrorCallback errorCallback);


    /**
     * File operations return nothing and report their outcome later through the given callback.
     */
    void savePng(String filepath, IBrushErrorCallback callback);

    void saveOperateHistory(String filepath, IBrushErrorCallback callback);

    void openOperateHistory(String filepath, IBrushErrorCallback callback);

    void saveProject(String filepath, IBrushErrorCallback callback);

    void openProject(String filepath, IBrushErrorCallback callback);

    void savePageImage(int pageNo, String filepath, int type, IBrushErrorCallback callback);

    void setCurrentBackground(String filepath, IBrushErrorCallback callback);

    void queueEvent(Runnable callback);

    void onResume();

    void onPause();

    void destroy();
}
