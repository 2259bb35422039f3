package com.nd.pptshell.magicbrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.brush.view.NewBrushView;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.BrushEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellControlBrushOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellPushDataOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.toolsetting.type.SizeType;
import com.nd.pptshell.toolsetting.view.SizePanelView;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/**
 * Brush on slides from the connected screen (HostNewFragment's commandMap, chosen by the PC's tool
 * version): a PC that supports the magic brush gets MagicBrushCommand, whose MagicTextureView lies
 * over the slide (the native engine is not rebuilt and runs as a stopped engine), and opening and
 * closing tell the PC; an older PC gets BrushCommand, whose NewBrushView draws the stroke and sends
 * it to the PC as begin, points (parts of the slide) and end.
 */
@RunWith(RobolectricTestRunner.class)
public class BrushOnSlidesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;
    private ActivityController<MainNewActivity> screen;

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ConstantUtils.PPT_PLAY_STATUS = false;
        ConstantUtils.BRUSH_STATUS = false;
        ProgramStart.disconnect(pc);
    }

    /** The next brush order of that kind the PC gets, passing over the others (width, colour). */
    private PcStandIn.Order awaitBrush(PPTShellControlBrushOrder kind) throws InterruptedException {
        return ProgramStart.awaitControl(pc, PPTShellControlOrder.CONTROL_M2P_BRUSH, kind.ordinal());
    }

    /** Links to the PC, opens the connected screen with a slide show playing, and turns the brush on from the menu. */
    private void openTheBrush(PcStandIn standIn) throws Exception {
        ProgramStart.start();
        pc = standIn;
        screen = ProgramStart.connect(pc);

        ProgramStart.play();
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.BRUSH));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // HostNewFragment runs tools 100 ms later
        assertNotNull(awaitBrush(PPTShellControlBrushOrder.BEGIN));
        assertTrue(ConstantUtils.BRUSH_STATUS);
    }

    @Test
    public void theMagicBrushOpensOverTheSlideAndThePcIsTold() throws Exception {
        openTheBrush(new PcStandIn(false, "PC", tmp.newFolder()));
        MagicTextureView brush = ProgramStart.find(screen.get().findViewById(R.id.playview), MagicTextureView.class);
        assertNotNull(brush);
        assertEquals(View.VISIBLE, brush.getVisibility());
        assertFalse(brush.canUndo()); // the stopped engine holds no stroke

        EventBus.getDefault().post(new ExecuteCommandEvent(Command.BRUSH)); // the menu's brush again: closes it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(awaitBrush(PPTShellControlBrushOrder.END));
        assertFalse(ConstantUtils.BRUSH_STATUS);
    }

    @Test
    public void aPcWithoutTheMagicBrushGetsThePlainBrushsStrokes() throws Exception {
        int noMagicBrush = ~(1 << (VersionInfo.TOOL_VERSION_POSITION.MAGIC_BRUSH_SUPPORT.getBinaryPos() - 1));
        openTheBrush(new PcStandIn(false, "PC", tmp.newFolder()).toolVersion(noMagicBrush));
        NewBrushView brush = ProgramStart.find(screen.get().findViewById(R.id.playview), NewBrushView.class);
        assertNotNull(brush);
        assertNull(ProgramStart.find(screen.get().findViewById(R.id.playview), MagicTextureView.class));

        brush.layout(0, 0, 400, 300); // the slide's size on the phone (the stand-in's presentation shows no slide image)
        float w = 400;
        float h = 300;
        brush.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 4, h / 2, 0));
        brush.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, w / 2, h / 2, 0));
        brush.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, w / 2, h / 4, 0));
        assertNotNull(awaitBrush(PPTShellControlBrushOrder.BEGIN));
        PcStandIn.Order point = awaitBrush(PPTShellControlBrushOrder.MOVE); // where the pen went down, as parts of the slide
        assertNotNull(point);
        ByteBuffer xy = ByteBuffer.wrap(point.padding, 4, 8).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0.25f, xy.getFloat(), 0.001f);
        assertEquals(0.5f, xy.getFloat(), 0.001f);
        assertNotNull(awaitBrush(PPTShellControlBrushOrder.END));
        assertEquals(1, brush.getDrawLinesCount());
    }

    /** A PC without the magic brush turns its pen on (its brush push "open"): the phone's plain brush opens and tells the PC. */
    @Test
    public void thePcsOpenPushOpensThePlainBrush() throws Exception {
        ProgramStart.start();
        pc = new PcStandIn(false, "PC", tmp.newFolder()).toolVersion(~(1 << (VersionInfo.TOOL_VERSION_POSITION.MAGIC_BRUSH_SUPPORT.getBinaryPos() - 1)));
        screen = ProgramStart.connect(pc);
        ProgramStart.play();
        pc.push(PPTShellPushDataOrder.PUSH_P2M_BRUSH, ByteUtil.int2Byte(BrushEvent.BrushType.OPEN.ordinal()));
        long end = System.currentTimeMillis() + 5000;
        while (!ConstantUtils.BRUSH_STATUS && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the push reaches the brush on the main thread
            Thread.sleep(20);
        }
        assertTrue(ConstantUtils.BRUSH_STATUS);
        assertNotNull(awaitBrush(PPTShellControlBrushOrder.BEGIN));
    }

    /**
     * Played on a PC without the magic brush and turned to landscape on a phone, the pen opened from the
     * tool column and its Pen settings: each size lies wholly on the screen and a finger's tap on it
     * sends the PC that width.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void inLandscapeEachSizeOfThePensSettingsReachesThePc() throws Exception {
        ProgramStart.start();
        pc = new PcStandIn(false, "PC", tmp.newFolder()).toolVersion(~(1 << (VersionInfo.TOOL_VERSION_POSITION.MAGIC_BRUSH_SUPPORT.getBinaryPos() - 1)));
        screen = ProgramStart.connect(pc);
        ProgramStart.play();
        ReflectionHelpers.setStaticField(ClickResponseHelper.class, "sInstance", null); // an earlier case's tap guard
        ProgramStart.finger(screen.get().findViewById(R.id.fl_switch_btn_container), 0.5f, 0.5f); // Rotate
        shadowOf(Looper.getMainLooper()).idle();
        ProgramStart.turn(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app-wide tap guard re-opens
        ProgramStart.laidOut(screen.get());
        ProgramStart.finger(ProgramStart.find(screen.get().findViewById(R.id.toolbar_play_view_land), screen.get().getString(R.string.tool_tv_brush)), 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel slides in
        assertNotNull(awaitBrush(PPTShellControlBrushOrder.WIDTH)); // the pen's width on opening
        ProgramStart.toolMessages(); // the panel's own messages on opening
        View panel = screen.get().findViewById(R.id.tool_setting_land);
        ProgramStart.laidOut(screen.get());
        ProgramStart.finger(ProgramStart.find(panel, "Pen"), 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        SizePanelView sizes = ProgramStart.find(panel, SizePanelView.class);
        for (int k = 0; k < 3; k++) { // each size once, from the one after the chosen one: each tap is a change
            int i = (sizes.getSizeSelected() + 1) % 3;
            ProgramStart.laidOut(screen.get());
            assertTrue(ProgramStart.showsInside(sizes.getChildAt(i)));
            ProgramStart.finger(sizes.getChildAt(i), 0.5f, 0.5f);
            shadowOf(Looper.getMainLooper()).idle(); // the click is posted
            ProgramStart.toolMessages(); // the tool panel's message reaches the pen
            PcStandIn.Order width = awaitBrush(PPTShellControlBrushOrder.WIDTH);
            assertNotNull("size " + i + " did not reach the PC", width);
            assertEquals(SizeType.getTypeByCode(i).getWidth(), ByteBuffer.wrap(width.padding, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        }
    }
}
