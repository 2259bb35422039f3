package com.nd.pptshell.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.pptshell.WirelessMouseActivity;
import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.newui.HostNewFragment;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellBlackboardOrder;
import com.nd.pptshell.order.PPTShellControlNewMagnifierOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.order.PPTShellControlSpotlight;
import com.nd.pptshell.order.PPTShellInteractClassTypeOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellPushDataOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.R;
import com.nd.pptshell.thumblist.ThumblistDrawerView;
import com.nd.pptshell.tools.Page.PageTool;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ThumbHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The remote-control tools against the PC stand-in on loopback, after the program's start (the
 * launcher): page turning while a slide show plays and the first page's limit, the encourage card,
 * and the connected screen (MainNewActivity's HostNewFragment and its commandMap) running its
 * commands: encourage, the wireless-mouse launcher, play, black screen, and the laser, which lifts
 * the black screen (the tools close each other); the blackboard; the PC's slides shown and turned
 * from the thumbnails; spotlight and magnifier; the answer-progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;
    private ActivityController<MainNewActivity> screen;

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy(); // its commands leave the event bus
        }
        ConstantUtils.PPT_PLAY_STATUS = false;
        ThumbHelper.sharedInstance().cleanThumb(); // as the home screen does when the link ends
        ConstantUtils.BLACK_SCERRN_STATUS = false;
        ConstantUtils.BLACKBOARD_STATUS = false;
        ConstantUtils.LASER_POINTER_STATUS = false;
        ConstantUtils.SPOTLIGHT_STATUS = false;
        ConstantUtils.MAGNIFYING_GLASS_STATUS = false;
        ProgramStart.disconnect(pc);
        ConstantUtils.PPT_PLAY_STATUS = false;
    }

    private void connect() throws Exception {
        connect(null);
    }

    /** Links to a PC stand-in that shows these slide images (none: no presentation) from the home screen, which opens the connected screen. */
    private void connect(List<File> slides) throws Exception {
        ProgramStart.start();
        // as on a device up for a while: ThumbHelper asks for a slide at most every 2 s since boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        if (slides != null) {
            pc.presentation("lesson.pptx", slides);
        }
        screen = ProgramStart.connect(pc);
    }

    /** The next control order of that kind the PC gets within the time, passing over other orders. */
    private PcStandIn.Order awaitControl(PPTShellControlOrder kind, long timeoutMs) throws InterruptedException {
        return awaitControl(kind, -1, timeoutMs);
    }

    /** The same, of that command (-1: any). */
    private PcStandIn.Order awaitControl(PPTShellControlOrder kind, int cmd, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            PcStandIn.Order order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), left);
            if (order != null && order.subtype == kind.ordinal() && (cmd < 0 || order.cmd() == cmd)) {
                return order;
            }
        }
        return null;
    }

    /** Slide images of different widths (slide i is 40*i px wide), so the one shown can be told. */
    private List<File> slides(int count) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            File f = tmp.newFile("slide" + i + ".png");
            ImageIO.write(new BufferedImage(40 * i, 30, BufferedImage.TYPE_INT_RGB), "png", f);
            files.add(f);
        }
        return files;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until the connected screen's slide view shows the slide that is that wide. */
    private void awaitSlideShown(final int width) throws Exception {
        final PlayView view = (PlayView) screen.get().findViewById(R.id.playview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Size size = view.getOriginalPptImageSize();
                return view.getPptImageView().getDrawable() != null && size != null && size.getWidth() == width;
            }
        });
    }

    @Test
    public void pagesTurnOnThePcAndTheEncourageCardOpensThere() throws Exception {
        connect();

        ProgramStart.play();
        PageTool.toNextPage();
        PcStandIn.Order next = awaitControl(PPTShellControlOrder.CONTROL_M2P_PPT, PPTShellControlPPTOrder.PPTSC_NEXT.ordinal(), 5000);
        assertNotNull(next);
        assertEquals(PPTShellControlPPTOrder.PPTSC_NEXT.ordinal(), next.cmd());

        // on the first page "previous" stays on the phone
        GlobalParams.showingThumbPageNum = 1;
        PageTool.toPrePage();
        assertNull(awaitControl(PPTShellControlOrder.CONTROL_M2P_PPT, 500));

        new EncourageV3Command(screen.get(), null).execute();
        PcStandIn.Order menu = awaitControl(PPTShellControlOrder.CONTROL_M2P_MENU_TOOL, 5000);
        assertNotNull(menu);
        String json = new String(menu.padding, Charset.defaultCharset()).trim();
        assertTrue(json, json.contains(String.valueOf(MenuOrder.MENU_ENCOURAGE_V3.getValue())));
    }

    @Test
    public void theConnectedScreensCommandsReachThePc() throws Exception {
        connect();
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.ENCOURAGE_V3));
        shadowOf(Looper.getMainLooper()).idle();
        PcStandIn.Order menu = awaitControl(PPTShellControlOrder.CONTROL_M2P_MENU_TOOL, 5000);
        assertNotNull(menu);
        assertEquals(PPTShellControlOrder.CONTROL_M2P_MENU_TOOL.ordinal(), menu.subtype);

        // a launcher command: the wireless mouse opens its own screen
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.WIRELESS_MOUSE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent mouse = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull(mouse);
        assertEquals(WirelessMouseActivity.class.getName(), mouse.getComponent().getClassName());
    }

    @Test
    public void playThenBlackScreenAndLaserFromTheConnectedScreen() throws Exception {
        connect();

        // play from the first page (the play-way dialog skipped, as the tool box asks)
        Bundle noDialog = new Bundle();
        noDialog.putBoolean(PlayPptCommand.EXTRA_IS_NEED_SHOW_PLAY_WAY_DIALOG, false);
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.PLAY_PPT, noDialog));
        shadowOf(Looper.getMainLooper()).idle();
        PcStandIn.Order play = awaitControl(PPTShellControlOrder.CONTROL_M2P_PPT, 5000);
        assertNotNull(play);
        assertEquals(PPTShellControlPPTOrder.PPTSC_PLAY.ordinal(), play.cmd());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConstantUtils.PPT_PLAY_STATUS; // the PC's play-begin
            }
        });

        EventBus.getDefault().post(new ExecuteCommandEvent(Command.BLACK_SCREEN));
        shadowOf(Looper.getMainLooper()).idle();
        PcStandIn.Order black = awaitControl(PPTShellControlOrder.CONTROL_M2P_PPT, 5000);
        assertNotNull(black);
        assertEquals(PPTShellControlPPTOrder.PPTSC_BLACK_SCREEN.ordinal(), black.cmd());

        // the laser is one of the tools that close each other: the black screen is lifted on the PC
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.LASER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PcStandIn.Order lifted = awaitControl(PPTShellControlOrder.CONTROL_M2P_PPT, 5000);
        assertNotNull(lifted);
        assertEquals(PPTShellControlPPTOrder.PPTSC_CANCEL_BLACK_SCREEN.ordinal(), lifted.cmd());
        assertTrue(ConstantUtils.LASER_POINTER_STATUS);
    }

    /** The blackboard while the PPT plays: it opens on the phone and on the PC. */
    @Test
    public void theBlackboardOpensOnThePcWhilePlaying() throws Exception {
        connect();
        ProgramStart.play();
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.BLACKBOARD));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(awaitControl(PPTShellControlOrder.CONTROL_M2P_WHITE_BOARD, PPTShellBlackboardOrder.BLACKBOARD_OPEN.ordinal(), 5000));
        assertTrue(ConstantUtils.BLACKBOARD_STATUS);
    }

    /** The PC's presentation on the connected screen: its slide shows, follows the PC's page, and a thumbnail turns it. */
    @Test
    public void theSlidesShowOnTheConnectedScreenAndFollowThePc() throws Exception {
        connect(slides(3));
        awaitSlideShown(40);

        pc.sendSlideChange(2);
        awaitSlideShown(80);
        assertEquals(2, GlobalParams.showingThumbPageNum);

        // a tap on the third slide in the thumbnail list turns the PC to it
        RecyclerView thumbs = ((ThumblistDrawerView) screen.get().findViewById(R.id.thumblist_view_port)).getThumblistView();
        thumbs.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        thumbs.layout(0, 0, 2000, 2000);
        thumbs.findViewHolderForAdapterPosition(2).itemView.performClick();
        PcStandIn.Order skip = awaitControl(PPTShellControlOrder.CONTROL_M2P_PPT, PPTShellControlPPTOrder.PPTSC_SKIP.ordinal(), 5000);
        assertNotNull(skip);
        assertEquals(3, ByteUtil.byte2Int(skip.padding, 4));
    }

    /** Spotlight and magnifier over the playing slide: each opens on the PC, and the magnifier closes the spotlight. */
    @Test
    public void spotlightThenMagnifierOpenOnThePc() throws Exception {
        connect(slides(1));
        awaitSlideShown(40);
        ProgramStart.play();

        EventBus.getDefault().post(new ExecuteCommandEvent(Command.SPOTLIGHT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(awaitControl(PPTShellControlOrder.CONTROL_M2P_SPOTLIGHT, PPTShellControlSpotlight.SPOTLIGHT_OPEN.ordinal(), 5000));
        assertTrue(ConstantUtils.SPOTLIGHT_STATUS);

        EventBus.getDefault().post(new ExecuteCommandEvent(Command.MAGNIFYING_NEW));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(awaitControl(PPTShellControlOrder.CONTROL_M2P_SPOTLIGHT, PPTShellControlSpotlight.SPOTLIGHT_CLOSE.ordinal(), 5000));
        assertNotNull(awaitControl(PPTShellControlOrder.CONTROL_M2P_MAGNIFIER_V2, PPTShellControlNewMagnifierOrder.MAGNIFIER_OPEN.ordinal(), 5000));
        assertFalse(ConstantUtils.SPOTLIGHT_STATUS);
        assertTrue(ConstantUtils.MAGNIFYING_GLASS_STATUS);
    }

    /** The PC reports its magnifier's state before the phone's magnifier was ever opened: the connected screen stays. */
    @Test
    public void thePcsMagnifierStateBeforeThePhonesMagnifierOpenedLeavesTheScreen() throws Exception {
        connect(slides(2));
        awaitSlideShown(40);
        ProgramStart.play();
        pc.push(PPTShellPushDataOrder.PUSH_P2M_MAGNIFIER_V2, magnifierState(1));
        pc.sendSlideChange(2); // sent after the state, so the state has come once this slide shows
        awaitSlideShown(80);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the state is applied a second later
        assertFalse(screen.get().isFinishing());
    }

    /** The PC's current magnifier state, its light on (1) or off (0). */
    private static byte[] magnifierState(int light) throws Exception {
        ByteArrayOutputStream state = new ByteArrayOutputStream();
        state.write(ByteUtil.int2Byte(PPTShellControlNewMagnifierOrder.MAGNIFIER_CUR_STATUS.ordinal()));
        state.write(ByteUtil.int2Byte(light));
        return state.toByteArray();
    }

    /** The PC's state of the open magnifier: its light off chooses the panel's Light, on shows it as at the opening (not chosen). */
    @Test
    public void thePcsMagnifierStateShowsItsLightOnThePanel() throws Exception {
        connect(slides(1));
        awaitSlideShown(40);
        ProgramStart.play();
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.MAGNIFYING_NEW));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final View panel = screen.get().findViewById(R.id.tool_setting_port);
        assertFalse(ProgramStart.find(panel, "Light").isSelected()); // lit at the opening

        pc.push(PPTShellPushDataOrder.PUSH_P2M_MAGNIFIER_V2, magnifierState(0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ProgramStart.find(panel, "Light").isSelected();
            }
        });
        pc.push(PPTShellPushDataOrder.PUSH_P2M_MAGNIFIER_V2, magnifierState(1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ProgramStart.find(panel, "Light").isSelected();
            }
        });
    }

    /**
     * Answer progress: the PC reports the exercise sent, the phone shows the answer-progress dialog,
     * and the PC's play ending closes it (AnswerProgressCommand).
     */
    @Test
    public void theAnswerProgressDialogClosesWhenThePlayEnds() throws Exception {
        connect();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        sent.write(ByteUtil.int2Byte(PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING.getValue()));
        sent.write(ByteUtil.int2Byte(PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_SEND_SUCCESS.getValue()));
        pc.push(PPTShellPushDataOrder.PUSH_P2M_INTERACTCLASS, sent.toByteArray());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog tip = ShadowDialog.getLatestDialog(); // "sent", closing itself after 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertNotSame(tip, progress);
        assertTrue(progress.isShowing());

        pc.push(PPTShellPushDataOrder.PUSH_P2M_PLAY_EXIT, new byte[0]);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }
}
