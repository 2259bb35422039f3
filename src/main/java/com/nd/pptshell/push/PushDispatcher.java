/*
 * Implements IIMPushCallback by offering each push event to an ordered list of IPushReceiver
 * instances. Each callback method wraps its event in a Dispatcher, and dispatch walks the list
 * until one receiver returns true. A receiver that throws is logged and counts as not consuming,
 * so the next receiver still gets the event.
 */
package com.nd.pptshell.push;

import com.nd.pptshell.notice.NoticePushReceiver;
import com.nd.sdp.android.im.push.sdk.callback.IIMPushCallback;
import com.nd.sdp.android.im.push.sdk.callback.IMPushMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushDispatcher implements IIMPushCallback {

    /**
     * Receivers are tried in insertion order, so earlier entries can consume an event before later
     * ones see it.
     */
    private List<IPushReceiver> mPushReceiverList = Collections
            .synchronizedList(new ArrayList<IPushReceiver>());

    private interface Dispatcher {
        boolean dispatch(IPushReceiver pushReceiver);
    }

    /**
     * NoticePushReceiver is the only receiver the constructor registers, and it is first in line
     * for every event.
     */
    public PushDispatcher() {
        mPushReceiverList.add(new NoticePushReceiver());
    }

    @Override
    public void onPushDeviceToken(final String deviceToken) {
        dispatch(new Dispatcher() {
            @Override
            public boolean dispatch(IPushReceiver pushReceiver) {
                return pushReceiver.onPushDeviceToken(deviceToken);
            }
        });
    }

    @Override
    public void onPushMessage(final IMPushMessage pushMessage) {
        dispatch(new Dispatcher() {
            @Override
            public boolean dispatch(IPushReceiver pushReceiver) {
                return pushReceiver.onPushMessage(pushMessage);
            }
        });
    }

    @Override
    public void onPushStatus(final boolean isConnected) {
        dispatch(new Dispatcher() {
            @Override
            public boolean dispatch(IPushReceiver pushReceiver) {
                return pushReceiver.onPushStatus(isConnected);
            }
        });
    }

    @Override
    public void onPushShutdown() {
        dispatch(new Dispatcher() {
            @Override
            public boolean dispatch(IPushReceiver pushReceiver) {
                return pushReceiver.onPushShutdown();
            }
        });
    }

    /**
     * Chain of responsibility: with receivers [A, B], if A returns true then B is never called; if
     * A returns false or throws, B gets the event.
     */
    private void dispatch(Dispatcher dispatcher) {
        for (IPushReceiver pushReceiver : mPushReceiverList) {
            boolean isConsume = false;
            try {
                isConsume = dispatcher.dispatch(pushReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isConsume) {
                break;
            }
        }
    }

}
