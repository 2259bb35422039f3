/*
 * Runs a Renderer on one background HandlerThread that follows the TextureView's surface. The
 * surface callbacks queue onSurfaceCreated and onSurfaceChanged onto that thread. A frame task
 * reposts itself every FRAME_MS while the surface exists and the view isn't paused. setRenderer
 * must come before the surface appears, because queueEvent drops tasks while there is no handler.
 * The paused and hasSurface fields are written on the UI thread and read by the frame task.
 */
package com.nd.pptshell.magicbrush;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Plain stand-in for the brush's GL texture view (the renderer is the native brush engine, which
 * is not rebuilt): a TextureView that runs its Renderer and queued events on one render thread,
 * creating it when the surface comes, drawing about 60 frames a second while resumed. It sets up
 * no EGL context; the engine draws through its own.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface Renderer {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();
    }

    /**
     * 16 ms between frames is 62.5 frames a second, which is where the "about 60" comes from. The
     * time onDrawFrame itself takes is added to this.
     */
    private static final long FRAME_MS = 16;

    private Renderer renderer;
    private HandlerThread renderThread;
    private Handler renderHandler;
    private boolean paused;
    private boolean hasSurface;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // When paused, surface-less or without a renderer, the task doesn't repost, so the
            // loop ends by itself. onResume or a new surface starts it again.
            if (renderer != null && hasSurface && !paused) {
                renderer.onDrawFrame();
                renderHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        // Calling setRenderer again quits the old thread and starts a new one. Work still queued
        // on the old handler is not carried over.
        if (renderThread != null) {
            renderThread.quitSafely();
        }
        startRenderThread();
    }

    private void startRenderThread() {
        renderThread = new HandlerThread("GLTextureView");
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the thread is gone, so it is rebuilt here. This happens only when a
        // renderer was set, because otherwise there is nothing to run. Frames restart only at the
        // next onResume or new surface.
        if (renderer != null && renderThread == null) {
            startRenderThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quitSafely lets messages already due finish and drops delayed ones such as the next
        // frame.
        if (renderThread != null) {
            renderThread.quitSafely();
            renderThread = null;
        }
    }

    /** Runs the task on the render thread, after the tasks queued before it. */
    public void queueEvent(Runnable task) {
        if (renderHandler != null) {
            renderHandler.post(task);
        }
    }

    public void onPause() {
        paused = true;
        if (renderHandler != null) {
            renderHandler.removeCallbacks(frame);
        }
    }

    public void onResume() {
        paused = false;
        if (renderHandler != null) {
            renderHandler.removeCallbacks(frame);
            renderHandler.post(frame);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        hasSurface = true;
        // hasSurface is set before onResume, so the frame task posted there is allowed to draw.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.onSurfaceCreated();
                renderer.onSurfaceChanged(width, height);
            }
        });
        // The handler runs tasks in order, so the first frame posted here runs after the creation
        // and size calls queued just above.
        onResume();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.onSurfaceChanged(width, height);
            }
        });
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        hasSurface = false;
        renderHandler.removeCallbacks(frame);
        // Returning true lets the TextureView release the SurfaceTexture itself. The frame loop
        // has already been stopped.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
