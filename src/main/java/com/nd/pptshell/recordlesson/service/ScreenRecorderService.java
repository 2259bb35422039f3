/*
 * Runs screen recording in a service that clients drive through the IScreenRecorderService binder.
 * A client sets a callback, then calls prepare to get screen-capture permission. It then calls
 * start, which builds a MediaProjection and VirtualDisplay from the stored permission result,
 * creates a recorder through ScreenRecorderFactory and starts it. pause, resume and stop go to
 * that recorder, and recorder events and errors are relayed to the client callback. mDisplayLock
 * guards the permission result, mScreenRecorderLock the recorder and projection, and mCallbackLock
 * the client callback; where nested they are always taken in that order.
 */
package com.nd.pptshell.recordlesson.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nd.pptshell.recordlesson.IRecordCallback;
import com.nd.pptshell.recordlesson.IScreenRecorderService;
import com.nd.pptshell.recordlesson.recorder.IScreenRecorder;
import com.nd.pptshell.recordlesson.recorder.RecordConfig;
import com.nd.pptshell.recordlesson.recorder.ScreenCaptor;
import com.nd.pptshell.recordlesson.recorder.ScreenRecorderFactory;
import com.nd.pptshell.recordlesson.recorder.ScreenRecorderTargetN;
import com.nd.pptshell.recordlesson.utils.ExceptionUtils;

/**
 * 屏幕录制服务
 */
public class ScreenRecorderService extends Service {
    private final String TAG = ScreenRecorderService.class.getSimpleName();

    private Context mContext;
    /**
     * Permission result from the last successful prepare; start does nothing while it is null, and
     * each start reuses it to create a fresh projection.
     */
    private Intent mDisplayIntent;

    private Object mScreenRecorderLock = new Object();
    private IScreenRecorder mScreenRecorder;
    /**
     * Projection behind the current recorder; stop, onDestroy and a failed or repeated start stop
     * and clear it together with the recorder.
     */
    private MediaProjection mMediaProjection;

    private Object mCallbackLock = new Object();
    private IRecordCallback mCallback;

    private Object mDisplayLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Sends only the message text from ExceptionUtils.getMsg to the client, not the Throwable;
     * nothing is sent when no callback is set.
     */
    private void notifyError(final Throwable exception) {
        invokeCallback(new IRunnable() {
            @Override
            public void run() throws Exception {
                mCallback.onError(ExceptionUtils.getMsg(exception));
            }
        });
    }

    /**
     * Runs the action while holding mCallbackLock and only with a callback set, so setCallback
     * cannot swap the callback mid-call; exceptions from the client, including RemoteException,
     * are printed and swallowed.
     */
    private void invokeCallback(IRunnable runnable) {
        if (runnable != null) {
            synchronized (mCallbackLock) {
                if (mCallback != null && runnable != null) {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs the action under mScreenRecorderLock only when a recorder exists, so pause, resume and
     * stop before a successful start do nothing; any exception is reported to the client through
     * notifyError.
     */
    private void invokeRecorder(IRunnable runnable) {
        if (runnable != null) {
            synchronized (mScreenRecorderLock) {
                if (mScreenRecorder != null && runnable != null) {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        notifyError(e);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The steps run in order and end at the first exception, which is then reported through
        // notifyError.
        invokeRecorder(new IRunnable() {
            @Override
            public void run() throws Exception {
                mScreenRecorder.stop();
                mScreenRecorder.release();
                mScreenRecorder = null;
                if (mMediaProjection != null) {
                    mMediaProjection.stop();
                    mMediaProjection = null;
                }
            }
        });
    }

    private IBinder mBinder = new IScreenRecorderService.Stub() {
        @Override
        public void setCallback(IRecordCallback callback) throws RemoteException {
            synchronized (mCallbackLock) {
                mCallback = callback;
            }
        }

        @Override
        public void prepare() throws RemoteException {
            // Permission is requested asynchronously; the result arrives later in onCapture, and
            // the client learns the outcome through onPrepare.
            ScreenCaptor.requestScreenCapture(getApplicationContext(), new ScreenCaptor.Callback() {
                @Override
                public void onCapture(int result, Intent data) {
                    // Only RESULT_OK with non-null data counts as success; a refusal leaves any
                    // earlier stored result in place.
                    if (result == Activity.RESULT_OK && data != null) {
                        synchronized (mDisplayLock) {
                            mDisplayIntent = data;
                            invokeCallback(new IRunnable() {
                                @Override
                                public void run() throws Exception {
                                    mCallback.onPrepare(true);
                                }
                            });
                        }
                    } else {
                        invokeCallback(new IRunnable() {
                            @Override
                            public void run() throws Exception {
                                mCallback.onPrepare(false);
                            }
                        });
                    }
                }
            });
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void start(RecordConfig record) throws RemoteException {
            // get media projection & screen recorder.
            synchronized (mDisplayLock) {
                // Without a prior successful prepare, start returns without recording or reporting
                // anything to the client.
                if (mDisplayIntent != null) {
                    synchronized (mScreenRecorderLock) {
                        VirtualDisplay virtualDisplay = null;
                        try {
                            // An existing recorder and projection are torn down first, so a second
                            // start replaces the running recording instead of adding another.
                            if (mScreenRecorder != null) {
                                mScreenRecorder.stop();
                                mScreenRecorder.release();
                                mScreenRecorder = null;
                            }
                            if (mMediaProjection != null) {
                                mMediaProjection.stop();
                                mMediaProjection = null;
                            }
                            MediaProjectionManager projectionManager
                                    = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                            // RESULT_OK is passed because onCapture only stores the data intent
                            // for that result code.
                            MediaProjection mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, mDisplayIntent);
                            mMediaProjection = mediaProjection;
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                            // Only densityDpi is used from these metrics; the virtual display's
                            // width and height come from the config.
                            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                            // The virtual display is created without a surface; the recorder's
                            // prepare attaches its own input surface, as ScreenRecorderTargetN
                            // does with the MediaRecorder surface.
                            virtualDisplay = mediaProjection.createVirtualDisplay(ScreenRecorderTargetN.class.getSimpleName(),
                                    record.getVideoWidth(), record.getVideoHeight(), displayMetrics.densityDpi,
                                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, null, null, null);

                            mScreenRecorder = ScreenRecorderFactory.create(mContext, record, virtualDisplay);
                            // The callback is set before prepare and start so that onStart and
                            // early errors reach the client.
                            mScreenRecorder.setCallback(mScreenRecorderCallback);
                            mScreenRecorder.prepare();
                            mScreenRecorder.start();
                        } catch (Exception e) {
                            // Cleanup releases whatever was built before the failure, including
                            // the virtual display held only in the local variable, then reports
                            // the error to the client.
                            if (mScreenRecorder != null) {
                                mScreenRecorder.release();
                            }
                            mScreenRecorder = null;
                            if (virtualDisplay != null) {
                                virtualDisplay.release();
                            }
                            if (mMediaProjection != null) {
                                mMediaProjection.stop();
                                mMediaProjection = null;
                            }
                            notifyError(e);
                        }
                    }
                }
            }
        }

        @Override
        public void pause() throws RemoteException {
            invokeRecorder(new IRunnable() {
                @Override
                public void run() throws Exception {
                    mScreenRecorder.pause();
                }
            });
        }

        @Override
        public void resume() throws RemoteException {
            invokeRecorder(new IRunnable() {
                @Override
                public void run() throws Exception {
                    mScreenRecorder.resume();
                }
            });
        }

        @Override
        public void stop() throws RemoteException {
            invokeRecorder(new IRunnable() {
                @Override
                public void run() throws Exception {
                    mScreenRecorder.stop();
                    // release follows stop and the field is cleared, so recording again needs
                    // another start; the stored permission result is kept for it.
                    mScreenRecorder.release();

                    mScreenRecorder = null;
                    if (mMediaProjection != null) {
                        mMediaProjection.stop();
                        mMediaProjection = null;
                    }
                }
            });
        }

        // Relays each recorder event to the client callback under mCallbackLock; errors go through
        // notifyError, so the client receives a message string.
        IScreenRecorder.Callback mScreenRecorderCallback = new IScreenRecorder.Callback() {
            @Override
            public void onStart() {
                invokeCallback(new IRunnable() {
                    @Override
                    public void run() throws Exception {
                        mCallback.onStart();
                    }
                });
            }

            @Override
            public void onPause() {
                invokeCallback(new IRunnable() {
                    @Override
                    public void run() throws Exception {
                        mCallback.onPause();
                    }
                });
            }

            @Override
            public void onResume() {
                invokeCallback(new IRunnable() {
                    @Override
                    public void run() throws Exception {
                        mCallback.onResume();
                    }
                });
            }

            @Override
            public void onStop() {
                invokeCallback(new IRunnable() {
                    @Override
                    public void run() throws Exception {
                        mCallback.onStop();
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                notifyError(throwable);
            }

            @Override
            public void onRecording(final long presentationTimeMillis) {
                invokeCallback(new IRunnable() {
                    @Override
                    public void run() throws Exception {
                        mCallback.onRecording(presentationTimeMillis);
                    }
                });
            }
        };
    };

    /**
     * Like Runnable but allowed to throw checked exceptions, so actions can call client and
     * recorder methods that throw RemoteException or Exception.
     */
    private interface IRunnable {
        public void run() throws Exception;
    }
}
