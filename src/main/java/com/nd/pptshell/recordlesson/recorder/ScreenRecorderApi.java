/*
 * Client-side singleton that binds to the recorder service and forwards start, pause, resume and
 * stop over its binder. It also turns the service's callbacks into EventBus events and local state
 * flags. prepare binds the service, or asks an already bound service to prepare again. On
 * connection the callback is registered and prepare is invoked, and the service's onPrepare result
 * reaches the caller's callback on the main thread. Commands run on a shared executor, and only
 * while a service reference is held under mScreenRecorderServiceLock; stop also unbinds and clears
 * that reference. isRunning and isRecording are set only by the service callbacks, so they change
 * after a command has been confirmed, not when it is sent.
 */
package com.nd.pptshell.recordlesson.recorder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.recordlesson.IRecordCallback;
import com.nd.pptshell.recordlesson.IScreenRecorderService;
import com.nd.pptshell.recordlesson.event.RecordErrorEvent;
import com.nd.pptshell.recordlesson.event.RecordPauseEvent;
import com.nd.pptshell.recordlesson.event.RecordResumeEvent;
import com.nd.pptshell.recordlesson.event.RecordStartEvent;
import com.nd.pptshell.recordlesson.event.RecordStopEvent;
import com.nd.pptshell.recordlesson.event.RecordTimeTickEvent;
import com.nd.pptshell.recordlesson.service.ScreenRecorderService;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

public class ScreenRecorderApi {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private volatile static ScreenRecorderApi sInstance;

    /**
     * Binder proxy that is null until onServiceConnected and reset on disconnect or stop; every
     * read and write happens while holding mScreenRecorderServiceLock.
     */
    private IScreenRecorderService mScreenRecorderService;
    private Object mScreenRecorderServiceLock = new Object();
    /**
     * Each call to prepare replaces this callback, so only the most recent caller hears the
     * result.
     */
    private Callback1<Boolean> mPrepareCallback;
    private Object mPrepareCallbackLock = new Object();

    /**
     * False while paused; mIsRunning stays true from onStart until onStop or onError.
     */
    private AtomicBoolean mIsRecording = new AtomicBoolean(false);
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);
    /**
     * Holds the presentation time in ms of the last tick event, not the latest raw value; it is
     * reset to 0 on start.
     */
    private AtomicLong mPresentationTimeMillis = new AtomicLong();

    private ScreenRecorderApi() {
    }

    public static ScreenRecorderApi getInstance() {
        if (sInstance == null) {
            synchronized (ScreenRecorderApi.class) {
                if (sInstance == null) {
                    sInstance = new ScreenRecorderApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * The service is checked twice: once to avoid queuing work, and again on the executor thread
     * because it may have been cleared in between. The runnable runs while holding the lock, so it
     * can dereference mScreenRecorderService safely. A null runnable, or a missing service, is
     * dropped silently.
     */
    private void invokeIfServiceAvailable(final Runnable runnable) {
        if (runnable != null) {
            synchronized (mScreenRecorderServiceLock) {
                if (mScreenRecorderService != null) {
                    ExecutorsHelper.instance().getCommonExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mScreenRecorderServiceLock) {
                                if (mScreenRecorderService != null) {
                                    runnable.run();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (mScreenRecorderServiceLock) {
                mScreenRecorderService = IScreenRecorderService.Stub.asInterface(service);
                try {
                    // The callback is registered before prepare so the service has somewhere to
                    // report the onPrepare result.
                    mScreenRecorderService.setCallback(mRecordCallback);
                    mScreenRecorderService.prepare();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mScreenRecorderServiceLock) {
                mScreenRecorderService = null;
                try {
                    // The local callback is invoked directly so that when the connection is lost,
                    // the flags are reset and a RecordStopEvent is posted.
                    mRecordCallback.onStop();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    IRecordCallback mRecordCallback = new IRecordCallback.Stub() {
        @Override
        public void onPrepare(final boolean result) throws RemoteException {
            // Binder callbacks arrive on a binder thread, so the result is posted to the main
            // looper and the caller's callback runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mPrepareCallbackLock) {
                        if (mPrepareCallback != null) {
                            mPrepareCallback.call(result);
                        }
                    }
                }
            });
        }

        @Override
        public void onStart() throws RemoteException {
            mIsRecording.set(true);
            mIsRunning.set(true);
            mPresentationTimeMillis.set(0);
            EventBus.getDefault().post(new RecordStartEvent());
        }

        @Override
        public void onPause() throws RemoteException {
            mIsRecording.set(false);
            EventBus.getDefault().post(new RecordPauseEvent());
        }

        @Override
        public void onResume() throws RemoteException {
            mIsRecording.set(true);
            EventBus.getDefault().post(new RecordResumeEvent());
        }

        @Override
        public void onStop() throws RemoteException {
            mIsRecording.set(false);
            mIsRunning.set(false);
            EventBus.getDefault().post(new RecordStopEvent());
        }

        @Override
        public void onError(String msg) throws RemoteException {
            mIsRecording.set(false);
            mIsRunning.set(false);
            EventBus.getDefault().post(new RecordErrorEvent(msg));
        }

        @Override
        public void onRecording(long presentationTimeMillis) throws RemoteException {
            // Throttles ticks to about one per second. After start resets the value to 0, times of
            // 400 and 999 post nothing. A time of 1000 posts and is stored, and the next tick
            // needs at least 2000.
            if (presentationTimeMillis - mPresentationTimeMillis.get() >= 1000) {
                mPresentationTimeMillis.set(presentationTimeMillis);
                RecordTimeTickEvent event = new RecordTimeTickEvent(presentationTimeMillis);
                EventBus.getDefault().post(event);
            }
        }
    };

    /**
     * The callback is stored first so it is in place before any onPrepare can arrive. When the
     * service is not yet bound, the result comes after onServiceConnected calls prepare.
     */
    public void prepare(Context context, final Callback1<Boolean> callback) {
        final Context appContext = context.getApplicationContext();
        synchronized (mPrepareCallbackLock) {
            mPrepareCallback = callback;
        }
        try {
            synchronized (mScreenRecorderServiceLock) {
                if (mScreenRecorderService == null) {
                    Intent intent = new Intent(appContext, ScreenRecorderService.class);
                    // The application context is used so the binding is not tied to the caller's
                    // context, and BIND_AUTO_CREATE creates the service if it is not running.
                    appContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    mScreenRecorderService.prepare();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start(final RecordConfig config) {
        // isRunning turns true only once onStart arrives, so this guard blocks a start only after
        // the service has confirmed an earlier one.
        if (!isRunning()) {
            invokeIfServiceAvailable(new Runnable() {
                @Override
                public void run() {
                    try {
                        mScreenRecorderService.start(config);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void pause() {
        if (isRecording()) {
            invokeIfServiceAvailable(new Runnable() {
                @Override
                public void run() {
                    try {
                        mScreenRecorderService.pause();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void resume() {
        // This is also true when nothing is running, since isRecording then returns false.
        if (!isRecording()) {
            invokeIfServiceAvailable(new Runnable() {
                @Override
                public void run() {
                    try {
                        mScreenRecorderService.resume();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void stop(Context context) {
        final Context appContext = context.getApplicationContext();
        // There is no running check here, so stop works in any state that has a bound service.
        invokeIfServiceAvailable(new Runnable() {
            @Override
            public void run() {
                try {
                    mScreenRecorderService.stop();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Unbinding happens in finally so it runs even when the stop call fails.
                        // unbindService does not trigger onServiceDisconnected, so the stop event
                        // must come from the service's own onStop.
                        appContext.unbindService(mServiceConnection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing the reference makes the next prepare bind again instead of reusing
                    // a stale proxy.
                    mScreenRecorderService = null;
                }
            }
        });
    }

    public boolean isRecording() {
        // A paused session counts as running but not recording.
        return isRunning() && mIsRecording.get();
    }

    public boolean isRunning() {
        return mIsRunning.get();
    }

    public long getRecordTimeMills() {
        // Advances only in the whole-second steps that produce tick events.
        return mPresentationTimeMillis.get();
    }

}
