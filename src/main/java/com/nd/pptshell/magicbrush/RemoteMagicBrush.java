/*
 * Wraps a brush engine reached through inherited native calls, one instance per business id. The
 * constructor creates the engine object and makes it current. The drawing, paging, undo and file
 * methods pass no id, so they reach whichever brush was last made current through the constructor
 * or use(). Callbacks handed to the image-saving calls are wrapped so that a null one is
 * tolerated. Backgrounds are registered as resources before being selected.
 */
package com.nd.pptshell.magicbrush;

import com.nd.brushsdk.IBrushErrorCallback;
import com.nd.brushsdk.IBrushStateCallback;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 远程版笔刷
 */
class RemoteMagicBrush extends MagicBrush {
    private static final String TAG = "RemoteMagicBrush";

    /**
     * Holds the value returned by the native create call; destroy and use identify the brush by
     * mBusinessId instead.
     */
    private int mId;
    private int mBusinessId;

    public RemoteMagicBrush(int businessId) {
        mBusinessId = businessId;

        // The new brush is made current right after creation, so setters called straight after
        // construction act on it.
        mId = nativeCreateMagicBrush(businessId);
        nativeUseMagicBrush(mBusinessId);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Frees the native brush keyed by mBusinessId, not by mId.
     */
    public void destroyMagicBrush() {
        nativeDestroyMagicBrush(mBusinessId);
    }

    public void init() {
        nativeInit();
    }

    /**
     * Call this before the other methods whenever another instance may have become current, since
     * none of them passes an id.
     */
    public void use() {
        // 设置全局当前对象
        nativeUseMagicBrush(mBusinessId);
    }

    public void updateViewSize(float displayWidth,float displayHeight,float densitys) {
        nativeUpdateViewSize(displayWidth, displayHeight, densitys);
    }

    public void setBrushMode(int nMode) {
        nativeSetBrushMode(nMode);
    }

    public void setStrokeColor(int nColor) {
        nativeSetStrokeColor(nColor);
    }

    public void setLightColor(int nColor) {
        nativeSetLightColor(nColor);
    }

    public void setLightBgColor(int nColor) {
        nativeSetLightBgColor(nColor);
    }

    public void setStrokeWidth(int nLevel) {
        nativeSetStrokeWidth(nLevel);
    }

    public void setLightWidth(int nLevel) {
        nativeSetLightWidth(nLevel);
    }

    public void setLightBgWidth(int nLevel) {
        nativeSetLightBgWidth(nLevel);
    }

    public void setSmileSize(int nLevel) {
        nativeSetSmileSize(nLevel);
    }

    public void setEraserWidth(int nLevel) {
        nativeSetEraserWidth(nLevel);
    }

    public void setViewScaleType(int scaleType) {
        nativeSetViewScaleType(scaleType);
    }

    public void setViewScale(float scale) {
        nativeSetViewScale(scale);
    }

    public float getViewScale() {
        return nativeGetViewScale();
    }

    public void setParticleColor(int nColor) {
        nativeSetParticleColor(nColor);
    }

    public int getCurPageNo() {
        return nativeGetCurPageNo();
    }

    public int getPageCount() {
        return nativeGetPageCount();
    }

    public void clean() {
        nativeClean();
    }

    public void undo() {
        nativeUndo();
    }

    public void redo() {
        nativeRedo();
    }

    public boolean canClean() {
        return nativeCanClean();
    }

    public boolean canUndo() {
        return nativeCanUndo();
    }

    public boolean canRedo() {
        return nativeCanRedo();
    }

    public void refresh() {
        nativeRefresh();
    }

    public int getLineCount() {
        return nativeGetLineCount();
    }

    public boolean goPage(int No) {
        return nativeGoPage(No);
    }

    public boolean delPage(int pageNo) {
        return nativeDelPage(pageNo);
    }

    public boolean insertPage(int pageNo) {
        return nativeInsertPage(pageNo);
    }

    /**
     * Forwards a single touch event code with its coordinates; the overload below hands a whole
     * array of points to the native side in one call.
     */
    public void motion(int event, float x, float y) {
        nativeOnMotion(event, x, y);
    }

    public void motion(float [][] xxx) {
        nativeOnMotionEx(xxx);
    }

    public void draw(float dt) {
        nativeDraw(dt);
    }

    public void setWindowSize(float width, float height) {
        nativeSetWindowSize(width, height);
    }

    public void setWindowPosition(float x, float y) {
        nativeSetWindowPosition(x, y);
    }

    public void setWindowRotate(float rotate) {
        nativeSetWindowRotate(rotate);
    }

    public void setWindowsCallback(IWindowCallback callback) {
        nativeSetWindowsCallback(callback);
    }

    public void setBrushStateCallback(IBrushStateCallback callback) {
        nativeSetBrushStateCallback(callback);
    }

    public void setBrushErrorCallback(IBrushErrorCallback callback) {
        nativeSetBrushErrorCallback(callback);
    }

    /**
     * The native side always gets a non-null wrapper, so a null callback simply drops the error
     * instead of being passed down.
     */
    public void savePng(String pngFullName, final IBrushErrorCallback callback) {
        nativeSavePng(pngFullName, new IBrushErrorCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Returns the native result code unchanged; openOperateHistory, saveProject and openProject do
     * the same.
     */
    public int saveOperateHistory(String filePath) {
        return nativeSaveOperateHistory(filePath);
    }

    public int openOperateHistory(String filePath) {
        return nativeOpenOperateHistory(filePath);
    }

    public int saveProject(String nddFullName) {
        return nativeSaveProject(nddFullName);
    }

    public int openProject(String nddFullName) {
        return nativeOpenProject(nddFullName);
    }

    /**
     * Uses the same null-tolerant wrapping as savePng; nWidth is passed through unchanged.
     */
    public void savePageImage(int nPageNo, String fullPath, int nWidth, final IBrushErrorCallback callback) {
        nativeSavePageImage(nPageNo, fullPath, nWidth, new IBrushErrorCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Prefixes the path to form a resource id, so "a.png" becomes "background:a.png". It loads
     * that resource from the file only if it is not loaded yet, then selects it. A null or empty
     * path clears the background by passing an empty id. The result is always 0 whatever happens.
     */
    public int setCurrentBackground(String backgroundFullPath) {

        String resId = "background:" + backgroundFullPath;

        if (backgroundFullPath != null && backgroundFullPath.length() != 0) {
            if (!isLoad(resId)) {
                MagicHelper.loadSdResource(resId, backgroundFullPath);
            }

            nativeSetCurrentBackground(resId);
        } else {
            nativeSetCurrentBackground("");
        }
        return 0;
    }
}
