/*
 * A SurfaceView that hosts a native brush model. The constructor creates the model and keeps its
 * handle in m_ptr, and the surface callbacks set up, resize and tear down GL drawing on the view's
 * surface. Touch, tool and key events, sync settings and result queries go to JniBrush only while
 * the handle is non-zero. After destroy they are dropped, and sendEventObtainResult returns a
 * Result carrying "not init brush". The IBrushView lifecycle callbacks do nothing here.
 */
package com.nd.brushsdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nd.brushsdk.event.EventType;
import com.nd.brushsdk.event.KeyEvent;
import com.nd.brushsdk.event.Result;
import com.nd.brushsdk.event.ToolEvent;

public class SurfaceBrushView extends SurfaceView implements IBrushView {

    private static final String Tag = "SurfaceBrushView";
    /**
     * Native handle; 0 means no model has been created or it has been destroyed.
     */
    private long m_ptr = 0;
    /**
     * Tracks whether GL is set up for the current surface, so the first surfaceChanged initializes
     * it and later calls only resize.
     */
    private boolean m_glInited = false;
    private ITouchEvent mTouchListener = null;
    private IBrushLifeCallback mBrushLifeCallback;
    private BrushEventListener mBrushEventListener;

    public SurfaceBrushView(Context context, int businessId, boolean synergy, BrushEventListener brushEventListener, final IBrushLifeCallback brushLifeCallback) {
        super(context);
        this.mBrushEventListener = brushEventListener;
        this.mBrushLifeCallback = brushLifeCallback;
        init(businessId, synergy, brushEventListener);
    }

    private void init(int businessId, boolean synergy, BrushEventListener brushEventListener) {
        m_ptr = JniBrush.nativeCreateBrushModel(businessId, synergy, brushEventListener);
        // A translucent format lets content behind the view show through transparent pixels.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.e(Tag, "surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The first size after creation, or after a destroy, initializes GL and reports
                // onInitComplete. Because surfaceDestroyed resets the flag, onInitComplete fires
                // again each time the surface is recreated.
                if (m_glInited == false) {
                    JniBrush.nativeInitGL(m_ptr, holder.getSurface(), width, height);
                    m_glInited = true;
                    if (mBrushLifeCallback != null) {
                        mBrushLifeCallback.onInitComplete();
                    }
                }else{
                    Log.e(Tag, "surfaceChanged");
                    JniBrush.nativeUpdateViewSize(m_ptr,width,height,1.0f);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e(Tag, "surfaceDestroyed");
                // Only GL is torn down here; the model in m_ptr is kept, so a recreated surface
                // reinitializes GL on the same model.
                JniBrush.nativeDestroyGL(m_ptr);
                m_glInited = false;
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void destroy() {
        // Calls after the first do nothing, and the zeroed handle stops all later forwarding.
        if (m_ptr != 0) {
            JniBrush.nativeDestroyBrushModel(m_ptr);
            m_ptr = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The listener sees each event first. Returning true consumes the event, so this view
        // keeps receiving the rest of the gesture.
        if (mTouchListener != null) {
            mTouchListener.onTouchEvent(e);
        }
        if (m_ptr != 0) {
            JniBrush.nativeOnMotion(m_ptr, e);
        }
        return true;
    }

    @Override
    public void setTouchEvent(ITouchEvent touchEvent) {
        this.mTouchListener = touchEvent;
    }

    @Override
    public void postToolEvent(ToolEvent data) {
        if (m_ptr != 0) {
            JniBrush.nativePostToolEvent(m_ptr, data);
        }
    }

    @Override
    public void postKeyEvent(KeyEvent data) {
        if (m_ptr != 0) {
            JniBrush.nativePostKeyEvent(m_ptr, data);
        }
    }

    @Override
    public Result sendEventObtainResult(ToolEvent data) {
        // Returns a zeroed Result with the text "not init brush" when no model exists.
        return m_ptr != 0 ? JniBrush.nativeSendEventObtainResult(m_ptr, data) : new Result(0, 0, 0, 0, "not init brush");
    }

    @Override
    public void setIsServer(boolean isServer) {
        if (m_ptr != 0) {
            JniBrush.nativeSetIsServer(m_ptr, isServer);
        }
    }

    @Override
    public void startNetworkSync(EventType.NetSyncType syncType) {
        if (m_ptr != 0) {
            // Sends the enum's int value: 0 for NET_SYNC_ALL, 1 for NET_SYNC_NOT_MOTION.
            JniBrush.nativeStartNetworkSync(m_ptr, syncType.getValue());
        }
    }

    @Override
    public BrushEventListener getBrushEventListener() {
        return mBrushEventListener;
    }
}
