/*
 * Hosts a native brush model inside a transparent TextureView. The constructor creates the model
 * through JniBrush and keeps its handle in m_ptr. The surface-texture callbacks drive the inner
 * SurfaceHolder, which creates and tears down native GL on a Surface wrapped around the texture.
 * Touch, tool and key events, plus the server and network-sync settings, are forwarded to the
 * model with the same handle. After destroy() zeroes the handle, every forwarding call and every
 * GL step is skipped, and sendEventObtainResult returns a Result with the message "not init
 * brush".
 */
package com.nd.brushsdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.nd.brushsdk.event.EventType;
import com.nd.brushsdk.event.KeyEvent;
import com.nd.brushsdk.event.Result;
import com.nd.brushsdk.event.ToolEvent;

public class BrushView extends TextureView implements IBrushView {
    private static final String Tag = "BrushView";

    /**
     * Handle of the native brush model: nonzero from construction until destroy(), and 0 means
     * there is no model. Every native call in this class and in SurfaceHolder checks it first.
     */
    private long                m_ptr           = 0;
    private boolean             m_glInited      = false;
    private ITouchEvent         mTouchListener      = null;
    private IBrushLifeCallback  mBrushLifeCallback;
    private BrushEventListener  mBrushEventListener;
    private SurfaceHolder       mSurfaceLifeCycle;

    public BrushView(Context context, int business, boolean syncFlag, BrushEventListener listener, IBrushLifeCallback lifeListener) {
        super(context);
        mBrushEventListener = listener;
        mBrushLifeCallback = lifeListener;
        // The holder must exist before init() registers the surface listener, because every
        // callback dereferences it.
        mSurfaceLifeCycle = new SurfaceHolder();

        init(business, syncFlag, listener);
    }

    private void init(int business, boolean syncFlag, BrushEventListener listener) {
    	// The business id, the sync flag and the event listener go straight to native code. The
    	// model is created before any surface exists, so GL setup waits for
    	// onSurfaceTextureAvailable.
    	m_ptr = JniBrush.nativeCreateBrushModel(business, syncFlag, listener);
        // A non-opaque TextureView lets views behind it show through wherever the brush output is
        // transparent.
        setOpaque(false);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Log.d(Tag, "onSurfaceTextureAvailable:" + width + ", " + height);
                // init wraps the texture in a Surface and records its size, then onAvailable
                // starts GL on it. onInitComplete fires after that attempt, even if m_ptr is 0 and
                // no GL was created.
                mSurfaceLifeCycle.init(surface, width, height);
                mSurfaceLifeCycle.onAvailable();
                if (mBrushLifeCallback != null) {
                    mBrushLifeCallback.onInitComplete();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Log.d(Tag, "onSurfaceTextureSizeChanged:" + width + ", " + height);
                mSurfaceLifeCycle.onSizeChanged(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Log.d(Tag, "onSurfaceTextureDestroyed");
                mSurfaceLifeCycle.onDestroy();
                // Returning true lets the TextureView release the SurfaceTexture itself; onDestroy
                // has already released the Surface wrapper built around it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    public void onResume() {
        // A pause followed by a resume rebuilds GL on the kept Surface with the last stored size.
        // A resume before the surface exists, or after it is destroyed, does nothing because the
        // holder is INVALID.
        mSurfaceLifeCycle.onResume();
    }

    @Override
    public void onPause() {
        mSurfaceLifeCycle.onPause();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void destroy() {
        // Zeroing the handle makes later calls, including surface callbacks that arrive
        // afterwards, skip native code. Calling destroy twice frees the model only once.
        if (m_ptr != 0) {
            JniBrush.nativeDestroyBrushModel(m_ptr);
            m_ptr = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchListener != null) {
            mTouchListener.onTouchEvent(event);
        }

        if (m_ptr != 0) {
            JniBrush.nativeOnMotion(m_ptr, event);
        }

        return true;
    }

    @Override
    public void setTouchEvent(ITouchEvent event) {
        mTouchListener = event;
    }

    @Override
    public void postToolEvent(ToolEvent event) {
        if (m_ptr != 0) {
            JniBrush.nativePostToolEvent(m_ptr, event);
        }
    }

    @Override
    public void postKeyEvent(KeyEvent event) {
        if (m_ptr != 0) {
            JniBrush.nativePostKeyEvent(m_ptr, event);
        }
    }

    @Override
    public Result sendEventObtainResult(ToolEvent event) {
        if (m_ptr != 0) {
            return JniBrush.nativeSendEventObtainResult(m_ptr, event);
        }
        // Without a model, no native round trip happens and the caller gets a zeroed Result
        // carrying only the message.
        return new Result(0, 0, 0, 0, "not init brush");
    }

    @Override
    public void setIsServer(boolean isServer) {
        if (m_ptr != 0) {
            JniBrush.nativeSetIsServer(m_ptr, isServer);
        }
    }

    @Override
    public void startNetworkSync(EventType.NetSyncType type) {
        if (m_ptr != 0) {
            JniBrush.nativeStartNetworkSync(m_ptr, type.getValue());
        }
    }

    @Override
    public BrushEventListener getBrushEventListener() {
        return mBrushEventListener;
    }

    // Draws ten synthetic vertical strokes, then repeats every two seconds
    private void line10() {
        // Trace: stroke i has x = 40·i, so x runs 40 to 400. DOWN is at y = 20, then MOVE events
        // at y = 20, 40, … 180 (j = 1..9), then UP at the last y, 180.
        for (int i = 1; i <= 10; i ++) {
            long downTime = SystemClock.uptimeMillis();
            long eventTime = SystemClock.uptimeMillis();
            float x = 40 * i;
            float y = 20;
            int metaState = 0;
            MotionEvent motionDownEvent = MotionEvent.obtain(
                    downTime,
                    eventTime,
                    MotionEvent.ACTION_DOWN,
                    x,
                    y,
                    metaState
            );
            onTouchEvent(motionDownEvent);
            // MotionEvent.obtain takes events from a pool, so each one is recycled once
            // onTouchEvent has passed it on.
            motionDownEvent.recycle();

            for (int j = 1; j < 10; j ++) {
                downTime = SystemClock.uptimeMillis();
                eventTime = SystemClock.uptimeMillis();
                metaState = 0;
                y = 20 * j;
                MotionEvent moveEvent = MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_MOVE,
                        x,
                        y,
                        metaState
                );
                onTouchEvent(moveEvent);
                moveEvent.recycle();
            }

            downTime = SystemClock.uptimeMillis();
            eventTime = SystemClock.uptimeMillis();
            metaState = 0;
            MotionEvent motionUpEvent = MotionEvent.obtain(
                    downTime,
                    eventTime,
                    MotionEvent.ACTION_UP,
                    x,
                    y,
                    metaState
            );
            onTouchEvent(motionUpEvent);
            motionUpEvent.recycle();
        }

        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                line10();
            }
        }, 2000);
    }


    /**
     * SurfaceHolder moves INVALID to INITED when a surface arrives, INITED to AVAILABLE once GL is
     * created, AVAILABLE back to INITED on pause, and any state to INVALID on destroy.
     */
    enum State {
        INVALID,
        INITED,
        AVAILABLE,
        DESTROY;
    }

    /**
     * Inner class that reads the outer m_ptr. It owns the Surface wrapper and the last known size,
     * and makes sure native GL is created only once per AVAILABLE period and destroyed only from
     * AVAILABLE.
     */
    class SurfaceHolder {

           Surface             mTrueSurface;
           State               mState = State.INVALID;
           int                 mSurfaceWidth;
           int                 mSurfaceHeight;

           void init(SurfaceTexture surface, int width, int height) {
               mTrueSurface = new Surface(surface);
               mSurfaceWidth = width;
               mSurfaceHeight = height;
               mState = State.INITED;
               Log.d(getClass().getSimpleName(), "init width" + width + " height:" + height);
           }

           void onAvailable() {
               // Creating GL requires both a wrapped surface and a live model. Calling this again
               // while AVAILABLE is a no-op, so a resume cannot create GL twice.
               if (mState == State.INITED && m_ptr != 0) {
                   JniBrush.nativeInitGL(m_ptr, mTrueSurface, mSurfaceWidth, mSurfaceHeight);
                   mState = State.AVAILABLE;
                   Log.d(getClass().getSimpleName(), "onAvailable");
               }
           }

           void onDestroy() {
               if (mState == State.AVAILABLE && m_ptr != 0) {
                   JniBrush.nativeDestroyGL(m_ptr);
                   Log.d(getClass().getSimpleName(), "destroy");
               }
               // The Surface is released even when GL was never created, so a paused or failed
               // holder still frees it.
               if (mTrueSurface != null) {
                   mTrueSurface.release();
                   mTrueSurface = null;
               }
               mState = State.INVALID;
           }

           void onResume() {
               onAvailable();
           }

           void onPause() {
               if (mState == State.AVAILABLE && m_ptr != 0) {
                   JniBrush.nativeDestroyGL(m_ptr);
                   // Returning to INITED rather than INVALID keeps mTrueSurface and the size so
                   // that onResume can rebuild GL.
                   mState = State.INITED;
                   Log.d(getClass().getSimpleName(), "stop");
               }
           }


           void onSizeChanged(int width, int height) {
               // The size is stored even while paused (INITED) so the next GL init uses it. The
               // native view is always updated with a scale of 1.0.
               if (mState == State.INVALID || m_ptr == 0) {
                   return;
               }
               mSurfaceWidth = width;
               mSurfaceHeight = height;
               JniBrush.nativeUpdateViewSize(m_ptr, width, height, 1.f);
           }

       }
}
