package com.nd.pptshell.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The connected screen against the PC stand-in on loopback: it opens on a live link with the
 * slides' host fragment, and the PC's presentation reaches it; in landscape its thumbnail grid
 * (ThumblistLandActivity) jumps the PC to a page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(pc);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void opensOnALiveLinkWithThePresentation() throws Exception {
        MainNewActivity screen = openOnALiveLink();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(HostNewFragment.class.getSimpleName()));
    }

    /** Landscape page jump: the page index opens the thumbnail grid, and the slide tapped there is the page the PC skips to. */
    @Test
    public void landscapeGridSkipsThePcToTheTappedSlide() throws Exception {
        MainNewActivity screen = openOnALiveLink();
        HostNewFragment host = (HostNewFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(HostNewFragment.class.getSimpleName());
        host.getView().findViewById(R.id.ppt_index_land).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThumblistLandActivity.class.getName(), intent.getComponent().getClassName());
        ThumblistLandActivity grid = Robolectric.buildActivity(ThumblistLandActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the grid loads 150 ms after it opens
        RecyclerView slides = grid.findViewById(R.id.thumblistGridview);
        slides.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        slides.layout(0, 0, 1000, 1000);
        assertEquals(3, slides.getAdapter().getItemCount());
        slides.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(grid.isFinishing());
        while (true) {
            PcStandIn.Order order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 5000);
            assertNotNull("no skip order", order);
            if (order.cmd() == PPTShellControlPPTOrder.PPTSC_SKIP.ordinal()) {
                assertEquals(3, ByteBuffer.wrap(order.padding).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
                break;
            }
        }
    }

    /** Links to a protobuf PC stand-in showing three slides from the home screen, which opens the connected screen. */
    private MainNewActivity openOnALiveLink() throws Exception {
        ProgramStart.start();
        List<File> slides = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            File f = tmp.newFile("slide" + i + ".png");
            Files.write(f.toPath(), ("slide " + i).getBytes("UTF-8"));
            slides.add(f);
        }
        pc = new PcStandIn(true, "Classroom PC", tmp.newFolder()).presentation("lesson.pptx", slides);
        MainNewActivity screen = ProgramStart.connect(pc).get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GlobalParams.pptTotalPageNum == 3;
            }
        });
        return screen;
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
