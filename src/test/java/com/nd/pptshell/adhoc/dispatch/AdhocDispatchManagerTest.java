/*
 * Registers one Receiver with the shared manager and sends three events around a stop/start. The
 * link event sent while stopped never arrives. The progress event sent after start() does arrive.
 * The send-end event has no annotated method on the receiver, so it is dropped. Delivery is posted
 * to the main looper, so the test idles it before each check. After unRegister(), the same link
 * event leaves the list at its single entry.
 */
package com.nd.pptshell.adhoc.dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad hoc events' routing (AppService starts it; ScreenSync and the fast file transfer
 * register): an event reaches the receivers' methods marked with its name, on the main thread,
 * and nothing arrives before start() or after unRegister().
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdhocDispatchManagerTest {

    public static class Receiver {
        /**
         * Each call is recorded as text, so what arrived, and in what order, can be compared as
         * one string.
         */
        final List<String> got = new ArrayList<>();

        @AdhocMsgType(type = AdhocMsgMethodName.FILE_SEND_PROGRESS)
        public void progress(AdhocMsg msg) {
            got.add("progress " + msg.sessionID + " " + msg.progress);
        }

        @AdhocMsgType(type = AdhocMsgMethodName.ECI_LINK_SUCCESS)
        public void linked(AdhocMsg msg) {
            got.add("linked");
        }
    }

    @Test
    public void eventsReachTheMethodsOfTheirName() {
        AdhocDispatchManager manager = AdhocDispatchManager.getInstance();
        Receiver receiver = new Receiver();
        manager.register(receiver);
        // Stopping right after registering puts the first link event in a stopped period, whatever
        // state the singleton kept from an earlier test.
        manager.stop();
        manager.dispatch(new AdhocMsg(AdhocMsgMethodName.ECI_LINK_SUCCESS));
        manager.start();
        // The second argument is the session id; the expected text "progress 7 50" shows it next
        // to the progress.
        AdhocMsg progress = new AdhocMsg(AdhocMsgMethodName.FILE_SEND_PROGRESS, 7);
        progress.progress = 50;
        manager.dispatch(progress);
        manager.dispatch(new AdhocMsg(AdhocMsgMethodName.FILE_SEND_END, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[progress 7 50]", receiver.got.toString());

        manager.unRegister(receiver);
        manager.dispatch(new AdhocMsg(AdhocMsgMethodName.ECI_LINK_SUCCESS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.got.size());
    }
}
