/*
 * Wraps a drawing view (IMagicView) and forwards every interface call to it unchanged, while
 * remembering the last value passed to each mode and style setter. Those remembered values let
 * restore replay the same tool and style onto another IMagicView, for example a freshly created
 * one, in a fixed order. Only the setters write state. Undo, page, transform, file and callback
 * calls pass straight through and are not recorded. The last drawing mode is kept apart from the
 * current mode, so the eraser is never the mode that gets restored.
 */
package com.nd.pptshell.localplay.ui.view;

import android.view.MotionEvent;

import com.nd.brushsdk.IBrushErrorCallback;
import com.nd.brushsdk.IBrushStateCallback;
import com.nd.pptshell.magicbrush.BrushConfig;
import com.nd.pptshell.magicbrush.IMagicView;
import com.nd.brushsdk.ITouchEvent;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 对notes进行处理的代理类 <br>
 * 同时记录配置变更，用于恢复配置
 */
public class MagicViewProxy implements IMagicView {

    /**
     * This is the target of all forwarding, and restore does not replace it, so the proxy keeps
     * talking to the original view after replaying settings onto another one.
     */
    private IMagicView mMagicView; // 笔迹类

    private int mMode; // 笔迹模式
    /**
     * Never set to the eraser mode: after choosing the pen and then the eraser, mMode holds the
     * eraser while this still holds the pen mode.
     */
    private int mLastStrokeMode; // 最后一次的书写模式（画笔，荧光笔，魔法笔等等）
    /**
     * This field and the style fields below are ints that start at 0 and stay 0 until their setter
     * runs, so restore pushes 0 for any style that was never set.
     */
    private int mStrokeWidth; // 笔宽
    private int mStrokeColor; // 笔色
    private int mLightWidth; // 荧光笔笔宽
    private int mLightColor; // 荧光笔笔色
    private int mLightBgWidth; // 荧光笔背景宽度
    private int mLightBgColor; // 荧光笔背景颜色
    private int mParticleColor; // 烟花颜色
    private int mSmileSize; // 表情大小
    private int mEraserWidth; // 橡皮擦宽度

    /**
     * The wrapped view must be non-null for forwarding to work; getMode is the only method that
     * checks for null.
     */
    public MagicViewProxy(IMagicView originObject) {
        mMagicView = originObject;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setSendChannelState(boolean state) {
        mMagicView.setSendChannelState(state);
    }

    @Override
    public void use() {
        mMagicView.use();
    }

    @Override
    public void setMode(int mode) {
        // The wrapped view is updated before the caches, so if that call throws, the recorded
        // modes stay as they were.
        mMagicView.setMode(mode);
        mMode = mode;
        if (mMode != BrushConfig.BRUSH_MODE_ERASER) {
            mLastStrokeMode = mode;
        }
    }

    @Override
    public int getMode() {
        // The live mode from the wrapped view wins; the cached mMode is the answer only when no
        // view is wrapped.
        return mMagicView != null ? mMagicView.getMode() : mMode;
    }

    @Override
    public void setStrokeWidth(int strokeWidth) {
        // Every style setter follows this pattern: forward to the wrapped view first, then record
        // the value for restore.
        mMagicView.setStrokeWidth(strokeWidth);
        mStrokeWidth = strokeWidth;
    }

    @Override
    public void setStrokeColor(int color) {
        mMagicView.setStrokeColor(color);
        mStrokeColor = color;
    }

    @Override
    public void setLightWidth(int lightWidth) {
        mMagicView.setLightWidth(lightWidth);
        mLightWidth = lightWidth;
    }

    @Override
    public void setLightColor(int lightColor) {
        mMagicView.setLightColor(lightColor);
        mLightColor = lightColor;
    }

    @Override
    public void setLightBgWidth(int lightBgWidth) {
        mMagicView.setLightBgWidth(lightBgWidth);
        mLightBgWidth = lightBgWidth;
    }

    @Override
    public void setLightBgColor(int color) {
        mMagicView.setLightBgColor(color);
        mLightBgColor = color;
    }

    @Override
    public void setParticleColor(int color) {
        mMagicView.setParticleColor(color);
        mParticleColor = color;
    }

    @Override
    public void setSmileSize(int size) {
        mMagicView.setSmileSize(size);
        mSmileSize = size;
    }

    @Override
    public void setEraserWidth(int eraserWidth) {
        mMagicView.setEraserWidth(eraserWidth);
        mEraserWidth = eraserWidth;
    }

    /**
     * From here down to getViewScale the calls only forward and record nothing, so undo history,
     * pages, transforms, callbacks and saved files are all outside what restore can replay.
     */
    @Override
    public void undo() {
        mMagicView.undo();
    }

    @Override
    public void asyncUndo() {
        mMagicView.asyncUndo();
    }

    @Override
    public void clean() {
        mMagicView.clean();
    }

    @Override
    public void asyncClean() {
        mMagicView.asyncClean();
    }

    @Override
    public boolean canUndo() {
        return mMagicView.canUndo();
    }

    @Override
    public boolean canClean() {
        return mMagicView.canClean();
    }

    @Override
    public void refresh() {
        mMagicView.refresh();
    }

    @Override
    public void asyncRefresh() {
        mMagicView.asyncRefresh();
    }

    @Override
    public int getLineCount() {
        return mMagicView.getLineCount();
    }

    @Override
    public int getCurPageNo() {
        return mMagicView.getCurPageNo();
    }

    @Override
    public boolean insertPage(int pageNum) {
        return mMagicView.insertPage(pageNum);
    }

    @Override
    public boolean delPage(int pageNum) {
        return mMagicView.delPage(pageNum);
    }

    @Override
    public boolean goPage(int pageNum) {
        return mMagicView.goPage(pageNum);
    }

    @Override
    public void destroy() {
        // Destroys only the wrapped view; the recorded settings remain, so restore can still copy
        // them onto a replacement view.
        mMagicView.destroy();
    }

    @Override
    public void onPause() {
        mMagicView.onPause();
    }

    @Override
    public void onResume() {
        mMagicView.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mMagicView.onTouchEvent(event);
    }

    @Override
    public void queueEvent(Runnable action) {
        mMagicView.queueEvent(action);
    }

    @Override
    public void rotate(float degrees) {
        mMagicView.rotate(degrees);
    }

    @Override
    public void translate(float x, float y) {
        mMagicView.translate(x, y);
    }

    @Override
    public void scale(float widthScale, float heightScale) {
        mMagicView.scale(widthScale, heightScale);
    }

    @Override
    public void setOnTouchEvent(ITouchEvent event) {
        mMagicView.setOnTouchEvent(event);
    }

    @Override
    public void setBrushStateCallback(IBrushStateCallback notesCallback) {
        mMagicView.setBrushStateCallback(notesCallback);
    }

    @Override
    public void setBrushErrorCallback(IBrushErrorCallback errorCallback) {
        mMagicView.setBrushErrorCallback(errorCallback);
    }

    @Override
    public void savePng(String path,
                        IBrushErrorCallback brushErrorCallback) {
        mMagicView.savePng(path, brushErrorCallback);
    }

    @Override
    public void saveOperateHistory(String path, IBrushErrorCallback callback) {
        mMagicView.saveOperateHistory(path, callback);
    }

    @Override
    public void openOperateHistory(String path, IBrushErrorCallback callback) {
        mMagicView.openOperateHistory(path, callback);
    }

    @Override
    public void saveProject(String path, IBrushErrorCallback callback) {
        mMagicView.saveProject(path, callback);
    }

    @Override
    public void openProject(String path, IBrushErrorCallback callback) {
        mMagicView.openProject(path, callback);
    }

    @Override
    public void savePageImage(int pageNo, String path, int type, IBrushErrorCallback callback) {
        mMagicView.savePageImage(pageNo, path, type, callback);
    }

    @Override
    public void setCurrentBackground(String path, IBrushErrorCallback callback) {
        mMagicView.setCurrentBackground(path, callback);
    }

    @Override
    public void redo() {
        mMagicView.redo();
    }

    @Override
    public void asyncRedo() {
        mMagicView.asyncRedo();
    }

    @Override
    public boolean canRedo() {
        return mMagicView.canRedo();
    }

    @Override
    public int getPageCount() {
        return mMagicView.getPageCount();
    }

    /**
     * Scale type and view scale are not cached either, so a view passed to restore keeps its own
     * scale settings.
     */
    @Override
    public void setViewScaleType(int type) {
        mMagicView.setViewScaleType(type);
    }

    @Override
    public void setViewScale(float viewScale) {
        mMagicView.setViewScale(viewScale);
    }

    @Override
    public float getViewScale() {
        return mMagicView.getViewScale();
    }

    // ======================= 代理方法↑ ==========================

    public int getLastStrokeMode() {
        // Returns the last non-eraser mode passed to setMode, or 0 if setMode has never been
        // called with one.
        return mLastStrokeMode;
    }

    /**
     * 恢复配置
     */
    public void restore(IMagicView magicView) {
        // A null target makes restore do nothing.
        if (magicView == null) {
            return;
        }

        // The mode comes from mLastStrokeMode, not mMode, so a view restored while the eraser was
        // active comes back with the last drawing tool. The widths and colours follow, and the
        // eraser width is replayed last, even though eraser mode itself is not.
        magicView.setMode(mLastStrokeMode);
        magicView.setStrokeWidth(mStrokeWidth);
        magicView.setStrokeColor(mStrokeColor);
        magicView.setLightWidth(mLightWidth);
        magicView.setLightColor(mLightColor);
        magicView.setLightBgWidth(mLightBgWidth);
        magicView.setLightBgColor(mLightBgColor);
        magicView.setParticleColor(mParticleColor);
        magicView.setSmileSize(mSmileSize);
        magicView.setEraserWidth(mEraserWidth);
    }
}
