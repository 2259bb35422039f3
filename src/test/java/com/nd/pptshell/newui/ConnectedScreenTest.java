package com.nd.pptshell.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nd.pptshell.App;
import com.nd.pptshell.AppService;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.StartLinkEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.util.ConstantUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The connected screen against the PC stand-in on loopback: it opens on a live link with the
 * slides' host fragment, and the PC's presentation reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @After
    public void tearDown() throws Exception {
        GlobalParams.disconnectConnection(true);
        GlobalParams.currentConnection = null;
        EventBus.getDefault().removeAllStickyEvents();
        if (pc != null) {
            pc.close();
        }
    }

    @Test
    public void opensOnALiveLinkWithThePresentation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.getApp().attachBaseContext(app); // as the start does (AppStartDelegate.initLocale)
        List<File> slides = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            File f = tmp.newFile("slide" + i + ".png");
            Files.write(f.toPath(), ("slide " + i).getBytes("UTF-8"));
            slides.add(f);
        }
        pc = new PcStandIn(true, "Classroom PC", tmp.newFolder()).presentation("lesson.pptx", slides);
        ConstantUtils.PRIVATE_IP = new String[] {"127.0.0.1"};
        ConstantUtils.PRIVATE_PORT = pc.start(0);
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create();
        try {
            EventBus.getDefault().post(new StartLinkEvent(StartLinkEvent.LinkType.QUICK_CONNECT));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return EventBus.getDefault().getStickyEvent(ConnectSuccessEvent.class) != null;
                }
            });

            MainNewActivity.start(app);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MainNewActivity.class.getName(), intent.getComponent().getClassName());
            MainNewActivity screen = Robolectric.buildActivity(MainNewActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(HostNewFragment.class.getSimpleName()));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return GlobalParams.pptTotalPageNum == 3;
                }
            });
        } finally {
            service.destroy();
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
