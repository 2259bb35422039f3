/*
 * A translucent GLSurfaceView that draws a native brush on top of other views and forwards every
 * control call to one RemoteMagicBrush. Touch events and most mutating or file operations are
 * wrapped in Runnables and queued onto the GL thread. On that thread the inner Renderer also
 * initializes the brush, resizes it and draws it each frame with the elapsed time. Getters and
 * synchronous setters run on the caller's thread instead. destroy stops the Renderer before
 * queuing the brush's destruction, so frames stop drawing before teardown runs on the GL thread.
 */
package com.nd.pptshell.magicbrush;

import com.nd.brushsdk.IBrushErrorCallback;
import com.nd.brushsdk.IBrushStateCallback;
import com.nd.brushsdk.ITouchEvent;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.magicbrush.gles.GLHelp;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MagicSurfaceView extends GLSurfaceView implements IMagicView, IWindowCallback {
    private static final String TAG = "MagicSurfaceView";
    /**
     * Shares mMagicBrush with the view; the queued Runnables and the Renderer callbacks both run
     * on the GL thread.
     */
    private MagicSurfaceView.Renderer mRenderer;
    private RemoteMagicBrush mMagicBrush;

    /**
     * Cached copy of the last mode set, which getMode returns without a native query.
     */
    private int mode;
    public MagicSurfaceView(Context context, int magicId){
        super(context);
        init(magicId);
    }

    /**
     * XML inflation path; it always uses magic id 0.
     */
    public MagicSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(0);
    }

    private void init(int magicId) {
        // A translucent surface placed above the window lets strokes overlay the content beneath
        // it.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        setEGLContextFactory(new GLHelp.ContextFactory());
        setEGLConfigChooser(new GLHelp.ConfigChooser(8, 8, 8, 8, 0, 8));
        // Keeps the EGL context across onPause where the device allows it, so GL resources created
        // in onSurfaceCreated need not be rebuilt after resume.
        setPreserveEGLContextOnPause(true);
        mMagicBrush = new RemoteMagicBrush(magicId);
        mRenderer = new Renderer(mMagicBrush);
        // setRenderer must come after the EGL factory and chooser setup, because GLSurfaceView
        // rejects those calls once a renderer is set.
        setRenderer(mRenderer);
    }

    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void destroy() {
        // Stopping first makes onDrawFrame return early; the destroy is then queued, so it runs on
        // the GL thread after any events already queued.
        mRenderer.stop();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mMagicBrush.destroyMagicBrush();
            }
        });

    }

    public void setSendChannelState(boolean canSend) {
        mMagicBrush.setSendChannelState(canSend);
    }

    public void use() {
        mMagicBrush.use();
    }

    /**
     * Stores the mode locally and applies it on the caller's thread, not through queueEvent.
     */
    public void setMode(int mode) {
        this.mode = mode;
        mMagicBrush.setBrushMode(mode);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setStrokeWidth(int index) {
        mMagicBrush.setStrokeWidth(index);
    }

    @Override
    public void setStrokeColor(int index) {
        mMagicBrush.setStrokeColor(index);
    }

    @Override
    public void setLightWidth(int index) {
        mMagicBrush.setLightWidth(index);
    }

    @Override
    public void setLightColor(int index) {
        mMagicBrush.setLightColor(index);
    }

    @Override
    public void setLightBgWidth(int index) {
        mMagicBrush.setLightBgWidth(index);
    }

    @Override
    public void setLightBgColor(int index) {
        mMagicBrush.setLightBgColor(index);
    }

    @Override
    public void setParticleColor(int index) {
        mMagicBrush.setParticleColor(index);
    }

    @Override
    public void setSmileSize(int index) {
        mMagicBrush.setSmileSize(index);
    }

    @Override
    public void setEraserWidth(int index) {
        mMagicBrush.setEraserWidth(index);
    }

    @Override
    public void setViewScaleType(int type) {
        mMagicBrush.setViewScaleType(type);
    }

    @Override
    public void setViewScale(float viewScale) {
        mMagicBrush.setViewScale(viewScale);
    }

    @Override
    public float getViewScale() {
        return mMagicBrush.getViewScale();
    }

    @Override
    public void undo() {
        // Runs on the caller's thread, while asyncUndo below queues the same call onto the GL
        // thread. The redo, clean and refresh pairs follow the same pattern.
        mMagicBrush.undo();
    }

    @Override
    public void asyncUndo() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mMagicBrush.undo();
            }
        });
    }

    @Override
    public void redo() {
        mMagicBrush.redo();
    }

    @Override
    public void asyncRedo() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mMagicBrush.redo();
            }
        });
    }

    @Override
    public void clean() {
        mMagicBrush.clean();
    }

    @Override
    public void asyncClean() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mMagicBrush.clean();
            }
        });
    }

    @Override
    public boolean canUndo() {
        return mMagicBrush.canUndo();
    }

    @Override
    public boolean canRedo() {
        return mMagicBrush.canRedo();
    }

    @Override
    public boolean canClean() {
        return mMagicBrush.canClean();
    }

    @Override
    public void refresh() {
        mMagicBrush.refresh();
    }

    @Override
    public void asyncRefresh() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mMagicBrush.refresh();
            }
        });
    }

    @Override
    public int getLineCount() {
        return mMagicBrush.getLineCount();
    }

    @Override
    public int getCurPageNo() {
        return mMagicBrush.getCurPageNo();
    }

    @Override
    public int getPageCount() {
        return mMagicBrush.getPageCount();
    }

    @Override
    public boolean insertPage(int No) {
        return mMagicBrush.insertPage(No);
    }

    @Override
    public boolean delPage(int No) {
        return mMagicBrush.delPage(No);
    }

    @Override
    public boolean goPage(int No) {
        return mMagicBrush.goPage(No);
    }

    private ITouchEvent mTouchEvent;
    public boolean onTouchEvent(final MotionEvent event) {

        // The listener only observes the event; its result does not change the handling below.
        if (mTouchEvent != null) {
            mTouchEvent.onTouchEvent(event);
        }

        // Masking keeps only single-pointer actions. For a second finger down, getAction() is
        // 0x105 and getActionMasked() is 5, so action is 5 (ACTION_POINTER_DOWN), which matches no
        // branch and is ignored.
        final int action = event.getActionMasked() & event.getAction();
        // The first pointer's coordinates are read now, because the MotionEvent may be recycled
        // after dispatch and cannot be read later on the GL thread.
        final float x = event.getX();
        final float y = event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            postEvent(MagicBrush.BRUSH_DOWN, x, y);
        } else if (action == MotionEvent.ACTION_UP) {
            postEvent(MagicBrush.BRUSH_UP, x, y);
        } else if (action == MotionEvent.ACTION_MOVE) {
            postEvent(MagicBrush.BRUSH_MOVE, x, y);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            postEvent(MagicBrush.BRUSH_CANCEL, x, y);
        }

        // Always claims the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void postEvent(final int action, final float x, final float y) {
        // queueEvent runs Runnables in submission order, so down, move and up reach the brush in
        // the order they were touched.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mMagicBrush.motion(action, x, y);
            }
        });
    }

    public void rotate(float degree){

    }

    public void translate(float x, float y){

    }

    public void scale(float x, float y){

    }

    public void setOnTouchEvent(ITouchEvent touchEvent) {
        mTouchEvent = touchEvent;
    }

    public void setBrushStateCallback(IBrushStateCallback stateCallback) {
        mMagicBrush.setBrushStateCallback(stateCallback);
    }

    public void setBrushErrorCallback(IBrushErrorCallback errorCallback) {
        mMagicBrush.setBrushErrorCallback(errorCallback);
    }

    public void savePng(final String filepath, final IBrushErrorCallback callback) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mMagicBrush.savePng(filepath, callback);
            }
        });
    }

    public void saveOperateHistory(final String filepath, final IBrushErrorCallback callback) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The code from the call is passed to onError whatever its value, with null as the
                // second argument, on the GL thread.
                int errorCode = mMagicBrush.saveOperateHistory(filepath);
                if (callback != null) {
                    callback.onError(errorCode, null);
                }
            }
        });
    }

    public void openOperateHistory(final String filepath, final IBrushErrorCallback callback) {
        // Unlike the other file operations, this runs on a newly started thread instead of the GL
        // thread, and the callback is invoked on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                    int errorCode = mMagicBrush.openOperateHistory(filepath);
                    if (callback != null) {
                        callback.onError(errorCode, null);
                    }
            }
        }).start();
    }

    public void saveProject(final String filepath, final IBrushErrorCallback callback) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                int errorCode = mMagicBrush.saveProject(filepath);
                if (callback != null) {
                    callback.onError(errorCode, null);
                }
            }
        });
    }

    public void openProject(final String filepath, final IBrushErrorCallback callback) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                int errorCode = mMagicBrush.openProject(filepath);
                if (callback != null) {
                    callback.onError(errorCode, null);
                }
            }
        });
    }

    public void savePageImage(final int pageNo, final String filepath, final int type, final IBrushErrorCallback callback){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Passes the callback through instead of reporting a returned code here.
                mMagicBrush.savePageImage(pageNo, filepath, type, callback);
            }
        });
    }

    public void setCurrentBackground(final String filepath, final IBrushErrorCallback callback) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                int errorCode = mMagicBrush.setCurrentBackground(filepath);
                if (callback != null) {
                    callback.onError(errorCode, null);
                }
            }
        });
    }



    @Override
    public void onRequestRenderFromRemote() {

    }

    @Override
    public void onRotateFromRemote(float radian) {

    }

    @Override
    public void onTranslateFromRemote(float x, float y) {

    }

    @Override
    public void onScaleFromRemote(float x, float y) {

    }

    @Override
    public void onSizeFromRemote(float width, float height) {

    }

    public static class Renderer implements GLSurfaceView.Renderer {

        private final String Tag = this.getClass().getSimpleName();
        /**
         * volatile because stop is set from the thread that calls destroy and read on the GL
         * thread.
         */
        private volatile boolean stop = false;
        Renderer(RemoteMagicBrush magicBrush) {
            this.magicBrush = magicBrush;
        }

        public void stop() {
            stop = true;
        }

        private RemoteMagicBrush magicBrush;
        /**
         * Uptime in milliseconds of the previous frame, reset in onSurfaceCreated so the first
         * frame's interval is not measured from zero.
         */
        long lastTime = 0;
        @Override
        public void onDrawFrame(GL10 gl) {
            if (stop) {
                return;
            }
            // lastTime becomes the current uptime. For example, lastTime 1000 and now 1016 give dt
            // 16, lastTime 1016 and a draw step of 0.016 seconds.
            long dt = SystemClock.uptimeMillis() - lastTime;
            lastTime = dt + lastTime;
            magicBrush.draw(dt / 1000.0f);
        }


        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Called on each surface size change with the new pixel size and a ratio fixed at 1.0.
            magicBrush.updateViewSize(width, height, 1.0f);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs on the GL thread once a context exists, so the brush is initialized where it
            // will draw; it runs again if the context is recreated.
            magicBrush.init();
            lastTime = SystemClock.uptimeMillis();
        }
    }
}
