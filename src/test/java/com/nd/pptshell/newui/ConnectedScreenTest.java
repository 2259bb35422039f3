package com.nd.pptshell.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nd.pptshell.App;
import com.nd.pptshell.AppService;
import com.nd.pptshell.clock.dependency.TimerDependency;
import com.nd.pptshell.commonsdk.dependency.DependencyMgr;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.StartLinkEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.tools.timer.TimerDependencyImpl;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FilePathUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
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
import java.time.Duration;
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

    /** What the start (AppStartDelegate.initLocale, initDelay) sets up before a link, as PcLinkTest does. */
    @Before
    public void startApp() {
        FilePathUtils.init(RuntimeEnvironment.getApplication());
        App.getApp().attachBaseContext(RuntimeEnvironment.getApplication());
        App.getApp().setupDatabase();
        DependencyMgr.getInstance().register(TimerDependency.TIMER_DEPENDENCY, new TimerDependencyImpl());
    }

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

            // the program opens it from a screen (HomeActivity, ConnectHistoryPresenter), not the Application
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            MainNewActivity.start(from);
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the main clock moves on with the wait
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
