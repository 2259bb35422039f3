/*
 * Keeps a list of receiver objects. For each dispatched AdhocMsg it posts one main-thread task
 * that scans every receiver's public methods by reflection and invokes those whose @AdhocMsgType
 * type equals the message's type. The started flag gates only dispatch; registering works at any
 * time. The list is copied under the lock, so a change made after a dispatch does not affect a
 * task already posted.
 */
package com.nd.pptshell.adhoc.dispatch;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands ad hoc events to the registered receivers' @AdhocMsgType methods of the same name, on the
 * main thread. Events come in only between start() and stop().
 */
public class AdhocDispatchManager {

    private static final AdhocDispatchManager INSTANCE = new AdhocDispatchManager();

    /**
     * Guarded by this object's lock; register refuses duplicates by equals.
     */
    private final List<Object> receivers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    public static AdhocDispatchManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public synchronized void unRegister(Object receiver) {
        receivers.remove(receiver);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Posts the event to every receiver method marked with its name. Dropped before start().
     */
    public void dispatch(final AdhocMsg msg) {
        // A stopped manager drops messages rather than queueing them.
        if (!started || msg == null) {
            return;
        }
        final List<Object> copy;
        synchronized (this) {
            copy = new ArrayList<>(receivers);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object receiver : copy) {
                    // getMethods lists only public methods, inherited ones included, so a
                    // non-public handler is never called. An exception in one handler is logged,
                    // and the rest still run.
                    for (Method method : receiver.getClass().getMethods()) {
                        AdhocMsgType annotation = method.getAnnotation(AdhocMsgType.class);
                        if (annotation == null || !annotation.type().equals(msg.type)) {
                            continue;
                        }
                        try {
                            // The message is the only argument; a marked method with another
                            // signature fails here and is logged.
                            method.invoke(receiver, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
