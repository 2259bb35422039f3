/*
 * Receives an H.264 screen stream over a local socket and decodes it with MediaCodec onto a
 * SurfaceView it creates itself. Init builds the view, stores the listener, and opens the server
 * socket and reader thread once; the thread reads a width, height and frame-rate header, then
 * length-prefixed frames, handing each to the decoder. The decoder is built in initMediaConfig
 * when the surface reports a size, using SPS and PPS frames cached until then. Listener work goes
 * through a single-thread executor, so set, ready and closed calls reach the listener in
 * submission order.
 */
package com.nd.screen.videoplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nd.eci.sdk.log.Log4jLogger;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenPlayerSink implements SurfaceHolder.Callback {
    /**
     * Cap on one frame's length prefix, 8 * 1024 * 1024 = 8,388,608 bytes; a larger or negative
     * prefix ends the connection instead of allocating.
     */
    public static final int MAX_FRAME_SIZE = 8 * 1024 * 1024;
    private static final String TAG = "AdhocScreenPlayerSink";
    private static ScreenPlayerSink instance;
    /**
     * MediaCodec dequeue timeouts are in microseconds, so this waits at most 1 ms for a buffer.
     */
    private static final int TIME_OUT = 1 * 1000;
    private MediaCodec.BufferInfo mBufferInfo;
    private ScreenPlayerCallback mCallback;
    /**
     * Runs every listener notification and the listener assignment; after construction mPlaying is
     * read and written only from tasks on this thread.
     */
    private ExecutorService mCallbackThread = Executors.newSingleThreadExecutor();
    private int mFrameRate;
    private int mHeight;
    private ByteBuffer mInputBuffer;
    /**
     * True while a codec rebuild is queued on the view's thread; decodeVideoData drops frames
     * while it is set.
     */
    private AtomicBoolean mInitingCodec;
    private LocalServerSocket mLocalServerSocket;
    private long mLastLogVideoData;
    private long mLastReinitCodec;
    private MediaCodec mMediaCodec;
    private boolean mPlaying;
    /**
     * Held while mView is replaced and while a ready call hands mView to the listener, so the view
     * cannot change during that call.
     */
    private Object mViewMutex;
    private Thread mServerThread;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mView;
    private int mWidth;
    private byte[] pps;
    private byte[] sps;

    static {
        instance = null;
        instance = new ScreenPlayerSink();
    }

    public ScreenPlayerSink() {
        mPlaying = false;
        mCallback = null;
        mViewMutex = new Object();
        mLastReinitCodec = 0L;
        mLastLogVideoData = 0L;
        mInitingCodec = new AtomicBoolean(false);
    }

    /**
     * A decode failure schedules a codec rebuild at most once per 2000 ms: the flag is raised
     * first so frames arriving meanwhile are discarded, and the rebuild is posted to the view's
     * thread, which clears the flag once initMediaConfig returns. Failures inside that window are
     * only printed.
     */
    private void OnVideoData(byte[] videoData) {
        try {
            decodeVideoData(videoData);
        } catch (Exception e) {
            e.printStackTrace();
            if (System.currentTimeMillis() - mLastReinitCodec > 2000) {
                Log4jLogger.w("AdhocScreenPlayerSink", "recreate media codec");
                mInitingCodec.set(true);
                mLastReinitCodec = System.currentTimeMillis();
                synchronized (mViewMutex) {
                    mView.post(new Runnable() {
                        public void run() {
                            initMediaConfig();
                            mInitingCodec.set(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * mPlaying is set after the ready call, even with no listener, which is what lets a later
     * close be delivered.
     */
    private void callBackReady() {
        mCallbackThread.submit(new Runnable() {
            public void run() {
                if (mCallback != null) {
                    synchronized (mViewMutex) {
                        Log4jLogger.i("AdhocScreenPlayerSink", new StringBuilder().append("before OnPlayerReady ... view ").append(String.valueOf(mView)).append(" callback ").append(mCallback).toString());
                        mCallback.OnPlayerReady(mWidth, mHeight, mFrameRate, mView);
                    }

                    Log4jLogger.i("AdhocScreenPlayerSink", "after OnPlayerReady ...");
                } else {
                    Log4jLogger.w("AdhocScreenPlayerSink", "OnPlayerReady ... callback is null");
                }

                mPlaying = true;
            }
        });
    }

    /**
     * OnPlayerClosed is sent only when a ready came before, so the two paths that end a connection
     * yield one close per session.
     */
    private void callbackClosed() {
        mCallbackThread.submit(new Runnable() {
            public void run() {
                if (mCallback != null) {
                    Log4jLogger.i("AdhocScreenPlayerSink", new StringBuilder().append("before OnPlayerClosed ... callback ").append(mCallback).append(" isplaying ").append(mPlaying).toString());
                    if (mPlaying) {
                        mCallback.OnPlayerClosed();
                    }

                    Log4jLogger.i("AdhocScreenPlayerSink", "after OnPlayerClosed ...");
                } else {
                    Log4jLogger.w("AdhocScreenPlayerSink", "OnPlayerClosed ... callback is null");
                }

                mPlaying = false;
            }
        });
    }

    private void createSurfaceView(Context context) {
        mView = new SurfaceView(context);
        mSurfaceHolder = mView.getHolder();
        mSurfaceHolder.addCallback(this);
        Log4jLogger.i("AdhocScreenPlayerSink", new StringBuilder().append("currentView = ").append(mView).toString());
    }

    /**
     * Shares the object's monitor with initMediaConfig and Init, so a frame never enters a codec
     * that is being rebuilt. Before a codec exists, only SPS (NAL type 7) and PPS (NAL type 8)
     * frames are kept, judged by the byte after a four-byte start code, and every other frame is
     * dropped; once a codec exists, every non-empty frame, SPS and PPS included, is queued with a
     * zero timestamp.
     */
    private synchronized void decodeVideoData(byte[] videoData) {
        if (mInitingCodec.get()) {
            return;
        }
        if (mMediaCodec == null) {
            if (isSps(videoData)) {
                setSps(videoData);
            }
            if (isPps(videoData)) {
                setPps(videoData);
            }
        } else if (videoData != null && videoData.length != 0) {
            // With no free input buffer within the timeout, the frame is discarded rather than
            // retried.
            int inIndex = mMediaCodec.dequeueInputBuffer(TIME_OUT);
            if (inIndex < 0)
                return;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mInputBuffer = mMediaCodec.getInputBuffer(inIndex);
            else {
                mInputBuffer = mMediaCodec.getInputBuffers()[inIndex];
            }
            mInputBuffer.clear();
            mInputBuffer.put(videoData, 0, videoData.length);
            mMediaCodec.queueInputBuffer(inIndex, 0, videoData.length, 0, 0);
            // At most one output buffer is drained per queued frame.
            dequeAndRenderOutputBuffer(mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIME_OUT));
        }
    }

    /**
     * The negative indexes are MediaCodec's try-again-later, output-format-changed and
     * output-buffers-changed codes, none of which carries a frame; any other index is released
     * with render set to true, which draws it to the surface.
     */
    private boolean dequeAndRenderOutputBuffer(int outputIndex) {
        switch (outputIndex) {
            case -1:
            case -2:
            case -3:
                return false;
        }

        mMediaCodec.releaseOutputBuffer(outputIndex, true);

        return true;
    }

    public static ScreenPlayerSink getInstance() {
        return instance;
    }

    /**
     * Builds an AVC decoder for the header's width and height, adding the cached SPS as csd-0 and
     * the PPS as csd-1 when present, after releasing any previous codec. Errors are printed and
     * not rethrown, and mBufferInfo is recreated either way.
     */
    private synchronized void initMediaConfig() {
        Log4jLogger.i("AdhocScreenPlayerSink", "initMediaConfig");
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
        if (sps != null) {
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
        }
        if (pps != null) {
            mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        }

        String mime = mediaFormat.getString("mime");
        try {
            if (mMediaCodec != null) {
                try {
                    mMediaCodec.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mMediaCodec = MediaCodec.createDecoderByType(mime);
            Log4jLogger.i("AdhocScreenPlayerSink", new StringBuilder().append("mediacodec with surfaceholder = ").append(mSurfaceHolder).toString());
            mMediaCodec.configure(mediaFormat, mSurfaceHolder.getSurface(), null, 0);
            mMediaCodec.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBufferInfo = new MediaCodec.BufferInfo();
    }

    private boolean isPps(byte[] buf) {
        return (buf != null) && (buf.length > 4) && ((buf[4] & 0x1F) == 8);
    }

    private boolean isSps(byte[] buf) {
        return (buf != null) && (buf.length > 4) && ((buf[4] & 0x1F) == 7);
    }

    /**
     * Used when Init runs again during a live session: the listener gets a close, then a ready
     * carrying the newly created view. Nothing is sent when not playing.
     */
    private void reCallBackReadyIfPlaying() {
        mCallbackThread.submit(new Runnable() {
            public void run() {
                if (mCallback != null) {
                    Log4jLogger.i("AdhocScreenPlayerSink", new StringBuilder().append("reCall before OnPlayerClosed ... callback ").append(mCallback).append(" isplaying ").append(mPlaying).toString());
                    if (mPlaying) {
                        mCallback.OnPlayerClosed();
                        Log4jLogger.i("AdhocScreenPlayerSink", "reCall after OnPlayerClosed ...");

                        synchronized (mViewMutex) {
                            Log4jLogger.i("AdhocScreenPlayerSink", new StringBuilder().append("before OnPlayerReady ... view ").append(String.valueOf(mView)).append(" callback ").append(mCallback).toString());
                            mCallback.OnPlayerReady(mWidth, mHeight, mFrameRate, mView);
                        }

                        Log4jLogger.i("AdhocScreenPlayerSink", "reCall after OnPlayerReady ...");
                        mPlaying = true;
                    }
                } else {
                    Log4jLogger.w("AdhocScreenPlayerSink", "reCall OnPlayerReady ... callback is null");
                }
            }
        });
    }

    /**
     * The assignment runs as an executor task, so it takes effect before any notification
     * submitted after it.
     */
    private void setCallback(ScreenPlayerCallback callback) {
        mCallbackThread.submit(new Runnable() {
            public void run() {
                mCallback = callback;
                Log4jLogger.i("AdhocScreenPlayerSink", new StringBuilder().append("setcallback to ...").append(callback).toString());
            }
        });
    }

    private void setPps(byte[] pps) {
        this.pps = pps;
    }

    private void setSps(byte[] sps) {
        this.sps = sps;
    }

    /**
     * Each call creates a fresh SurfaceView and sets the listener, while the server socket and
     * reader thread are created once and then reused. Returns false only when the server socket
     * cannot be opened.
     */
    public synchronized boolean Init(ScreenPlayerCallback callback, Context context) {
        synchronized (mViewMutex) {
            createSurfaceView(context);
            setCallback(callback);
            reCallBackReadyIfPlaying();
        }
        try {
            if (mLocalServerSocket == null) {
                mLocalServerSocket = new LocalServerSocket(context.getPackageName() + ScreenPlayerSource.getInstance().getLocalSocketUuid());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (mServerThread == null) {
            mServerThread = new Thread(new Runnable() {
                public void run() {
                    LocalSocket localSocket = null;
                    DataInputStream dataInputStream = null;

                    // Loops forever: with no connection it blocks in accept, reads the 12-byte
                    // header of three big-endian ints (width, height, frame rate) and announces
                    // ready; with a connection it reads a four-byte length and then that many
                    // bytes per frame.
                    for (; ; ) {
                        if (localSocket == null) {
                            Log4jLogger.i("AdhocScreenPlayerSink", "screen player started");
                            try {
                                localSocket = mLocalServerSocket.accept();
                                if (localSocket == null) {
                                    continue;
                                }
                                InputStream is = localSocket.getInputStream();
                                dataInputStream = new DataInputStream(is);
                                mWidth = dataInputStream.readInt();
                                mHeight = dataInputStream.readInt();
                                mFrameRate = dataInputStream.readInt();
                                callBackReady();
                            } catch (Exception e) {
                                // A failed accept or header read drops the connection and returns
                                // to accept without sending a close.
                                e.printStackTrace();
                                try {
                                    dataInputStream.close();
                                    localSocket.close();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                localSocket = null;
                                continue;
                            }
                        }
                        try {
                            int nLen = dataInputStream.readInt();
                            // A length outside 0 to MAX_FRAME_SIZE counts as a broken stream: the
                            // connection is closed, the listener is told, and the loop goes back
                            // to accept. A zero length passes and gives an empty frame, which
                            // decodeVideoData ignores.
                            if (nLen < 0 || nLen > MAX_FRAME_SIZE) {
                                try {
                                    dataInputStream.close();
                                    localSocket.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                synchronized (mViewMutex) {
                                    callbackClosed();
                                }
                                localSocket = null;
                                continue;
                            }
                            byte[] videoData = new byte[nLen];

                            dataInputStream.readFully(videoData, 0, nLen);
                            OnVideoData(videoData);
                            if (System.currentTimeMillis() - mLastLogVideoData > 3000) {
                                Log4jLogger.i("AdhocScreenPlayerSink", "OnVideoData");
                                mLastLogVideoData = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                            // Any read error, including end of stream when the sender disconnects,
                            // closes the connection, reports closed and returns to accept.
                            e.printStackTrace();
                            if (localSocket != null) {
                                try {
                                    dataInputStream.close();
                                    localSocket.close();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                            synchronized (mViewMutex) {
                                callbackClosed();
                            }
                            Log4jLogger.i("AdhocScreenPlayerSink", "screen player stopped");
                            localSocket = null;
                        }
                    }
                }
            });
            mServerThread.start();
        }
        return true;
    }

    /**
     * Each size change rebuilds the decoder, using the stream header's width and height, not the
     * size the surface reports.
     */
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log4jLogger.i("AdhocScreenPlayerSink", new StringBuilder().append("surfaceChanged format = ").append(format).append(" width = ").append(width).append(" height = ").append(height).toString());
        initMediaConfig();
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log4jLogger.i("AdhocScreenPlayerSink", new StringBuilder().append("surfaceCreated surfaceHolder = ").append(surfaceHolder).toString());
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log4jLogger.i("AdhocScreenPlayerSink", new StringBuilder().append("surfaceDestoryed surfaceHolder = ").append(surfaceHolder).toString());
    }

    /**
     * OnPlayerReady passes the header values and the view to show, and OnPlayerClosed follows a
     * ready when a connection ends or Init runs again while playing; both run on the callback
     * executor thread.
     */
    public static abstract interface ScreenPlayerCallback {
        public abstract void OnPlayerReady(int width, int height, int framerate, SurfaceView playView);

        public abstract void OnPlayerClosed();
    }
}
