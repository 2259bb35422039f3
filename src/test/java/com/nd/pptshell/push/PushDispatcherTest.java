/*
 * Calls PushDispatcher.onPushMessage twice with one IMPushMessage and checks three effects: the
 * unread count that NoticeHelper keeps, the NoticeEvent posts caught by this class's own EventBus
 * subscriber, and the notification whose tap intent leads to GoPageActivity. The test registers
 * itself on the default EventBus before dispatching and unregisters in finally, so a failing
 * assertion never leaves it subscribed.
 */
package com.nd.pptshell.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nd.pptshell.App;
import com.nd.pptshell.event.NoticeEvent;
import com.nd.pptshell.notice.NoticeHelper;
import com.nd.pptshell.notification.GoPageActivity;
import com.nd.sdp.android.im.push.sdk.callback.IMPushMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pushed messages reach PushDispatcher (the callback the manifest names for PptPushSdk), whose
 * notice receiver counts them as unread notices, notifies and posts each one for the home page's
 * badge.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDispatcherTest {
    /**
     * Filled by onEvent. JUnit builds a new instance for each test method, so the list starts
     * empty in every test.
     */
    private final List<NoticeEvent> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(NoticeEvent event) {
        posted.add(event);
    }

    @Test
    public void pushedNoticeIsCountedAndPosted() {
        Application app = RuntimeEnvironment.getApplication();
        App.getApp().attachBaseContext(app); // as the start does (AppStartDelegate.initLocale)
        // Setting the count to 0 first makes the expected 2 depend only on the two dispatches
        // below.
        NoticeHelper.setUnReadMsgCount(app, 0);
        EventBus.getDefault().register(this);
        try {
            // The 7L given here is the same number that the notification is looked up under later
            // with getNotification(7).
            IMPushMessage message = new IMPushMessage("ppt101-local", 1, "{\"title\":\"Class at 9\"}", "", 7L,
                    System.currentTimeMillis(), new HashMap<String, String>());
            PushDispatcher dispatcher = new PushDispatcher();
            dispatcher.onPushMessage(message);
            // The same message object is sent twice and not deduplicated: the count goes 0 to 1 to
            // 2, two events are posted, and the first carries this very message.
            dispatcher.onPushMessage(message);
            assertEquals(2, NoticeHelper.getUnReadMsgCount(app));
            assertEquals(2, posted.size());
            assertSame(message, posted.get(0).getMsg());

            // a notification whose tap opens the home page through GoPageActivity
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification shown = shadowOf(manager).getNotification(7);
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(GoPageActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals("cmp://com.nd.pptshell.ppt101android/home", tap.getStringExtra("uri"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
