package com.nd.pptshell.newui;

import static com.nd.pptshell.user.ProgramStart.colourBehind;
import static com.nd.pptshell.user.ProgramStart.laidOut;
import static com.nd.pptshell.user.ProgramStart.onScreen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellControlBrushOrder;
import com.nd.pptshell.order.PPTShellControlLaserPointerOrder;
import com.nd.pptshell.order.PPTShellControlNewMagnifierOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.thumblist.ThumblistDrawerView;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ConstantUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The connected screen against the PC stand-in on loopback: it opens on a live link with the
 * slides' host fragment, and the PC's presentation reaches it; a tap in its thumbnail strip jumps the
 * PC to a page; turned to landscape (Rotate) it keeps the slide, and its thumbnail grid
 * (ThumblistLandActivity) jumps the PC to a page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;
    private ActivityController<MainNewActivity> connected;

    @After
    public void tearDown() throws Exception {
        if (connected != null) {
            connected.pause().stop().destroy(); // its commands leave the event bus
        }
        ProgramStart.disconnect(pc);
        EventBus.getDefault().removeAllStickyEvents();
        ConstantUtils.PPT_PLAY_STATUS = false; // a case that played: the next one's play waits for its own play-begin
        ConstantUtils.BRUSH_STATUS = ConstantUtils.BRUSH_LOCK_STATUS = false; // a case that left the pen open and locked
    }

    @Test
    public void opensOnALiveLinkWithThePresentation() throws Exception {
        MainNewActivity screen = openOnALiveLink().get();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(HostNewFragment.class.getSimpleName()));
    }

    /**
     * Rotate: the screen turns to landscape itself, with the slide and the page index moved over;
     * the index opens the thumbnail grid (ThumblistLandActivity), the slide tapped there is the page
     * the PC skips to, and the screen turns back to portrait.
     */
    @Test
    public void rotatedToLandscapeItsGridSkipsThePcToTheTappedSlide() throws Exception {
        ActivityController<MainNewActivity> controller = openOnALiveLink();
        MainNewActivity screen = controller.get();
        final PlayView slide = screen.findViewById(R.id.playview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return slide.getPptImageView().getDrawable() != null;
            }
        });
        turnByRotate(controller);
        assertSame(screen, controller.get()); // turned, not made anew
        assertEquals(R.id.playview_container_land, ((View) slide.getParent()).getId());
        assertNotNull(slide.getPptImageView().getDrawable());
        TextView index = screen.findViewById(R.id.ppt_index_land);
        assertEquals("1/3", index.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app-wide tap guard re-opens
        index.performClick();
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

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app-wide tap guard re-opens
        screen.findViewById(R.id.btn_to_port).performClick();
        ProgramStart.turn(controller);
        assertEquals(R.id.playview_container_port, ((View) slide.getParent()).getId());
    }

    /**
     * Playing, turned to landscape (its tip on hiding the tool bar tapped away): the pen, the laser pointer and
     * the magnifier, each opened from the landscape column, show their panel's controls apart on the screen; a
     * finger's tap on the laser's Touch or the magnifier's Light chooses it, as in portrait, and one on the
     * panel's X closes the panel and the tool on the PC, and brings the column back. The laser's Laser
     * opens its settings column, whose switch reads "Long-press laser", which leaves the title row's End the show
     * to a finger, and whose "<" brings the panel's main column back.
     */
    @Test
    public void inLandscapeTheToolPanelsTakeAFingersTaps() throws Exception {
        ActivityController<MainNewActivity> controller = openOnALiveLink();
        MainNewActivity screen = controller.get();
        ProgramStart.play();
        turnByRotate(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the tip comes up 5 s after the turn
        tap(screen, ProgramStart.find(laidOut(screen), screen.getString(R.string.guide_hide_tool_bar_tip)));
        View column = screen.findViewById(R.id.toolbar_play_view_land);
        final View panel = screen.findViewById(R.id.tool_setting_land);
        int[] tools = {R.string.tool_tv_brush, R.string.tool_tv_laser_pen, R.string.tool_magnifying_glass};
        String[][] controls = {{"X", "Undo", "Eraser", "Pen", "Clear"}, {"X", "Air mouse", "Touch", "Laser"}, {"X", "Light"}};
        String[] chosen = {null, "Touch", "Light"};
        // what the X sends the PC
        PPTShellControlOrder[] kinds = {PPTShellControlOrder.CONTROL_M2P_BRUSH, PPTShellControlOrder.CONTROL_M2P_LASER_V2,
                PPTShellControlOrder.CONTROL_M2P_MAGNIFIER_V2};
        int[] cmds = {PPTShellControlBrushOrder.END.ordinal(), PPTShellControlLaserPointerOrder.LASER_END.ordinal(),
                PPTShellControlNewMagnifierOrder.MAGNIFIER_CLOSE.ordinal()};
        for (int i = 0; i < tools.length; i++) {
            assertTrue(column.isShown() && ProgramStart.tap(column, screen.getString(tools[i])));
            ProgramStart.toolMessages();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel slides in
            ProgramStart.toolMessages();
            Rect whole = onScreen(laidOut(screen));
            List<View> shown = new ArrayList<>();
            for (String control : controls[i]) {
                shown.add(ProgramStart.find(panel, control));
            }
            assertShownApartInside(shown, whole);
            if (chosen[i] != null) {
                tap(screen, ProgramStart.find(panel, chosen[i]));
                assertTrue(ProgramStart.find(panel, chosen[i]).isSelected());
                laidOut(screen);
            }
            if (i == 1) { // the laser's settings column takes the main one's place, and its "<" gives it back
                tap(screen, ProgramStart.find(panel, "Laser"));
                laidOut(screen);
                View back = ProgramStart.find(panel, "<");
                assertTrue(back != null && whole.contains(onScreen(back)) && !shown.get(0).isShown());
                assertTrue(ProgramStart.find(panel, screen.getString(R.string.shortcut_laser)).isShown()); // its switch's word
                tap(screen, screen.findViewById(R.id.bt_stop_play)); // the title row's End the show is a finger's still
                assertNotNull(ProgramStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        screen.getString(R.string.dlg_end_play_enquire)));
                ShadowDialog.getLatestDialog().dismiss();
                tap(screen, back);
                laidOut(screen);
            }
            tap(screen, shown.get(0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel slides out
            assertFalse(panel.isShown());
            assertNotNull("the tool did not close on the PC", ProgramStart.awaitControl(pc, kinds[i], cmds[i]));
        }
    }

    /**
     * A tap on the second slide in the thumbnail strip under the title: the PC skips to page 2, and
     * the strip and its page index stay where they were, showing "2/3". The drawer the page index
     * opens closes after a tap in it, leaving the strip and the index where they were, showing "3/3",
     * and the index opens it again.
     */
    @Test
    public void aTapInTheThumbnailStripSkipsThePcAndTheStripStays() throws Exception {
        MainNewActivity screen = openOnALiveLink().get();
        ThumblistDrawerView strip = screen.findViewById(R.id.thumblist_view_port);
        RecyclerView thumbs = strip.getThumblistView();
        TextView index = screen.findViewById(R.id.tv_page_index);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app-wide tap guard re-opens
        int[] thumbsAt = location(thumbs);
        int[] indexAt = location(index);
        tap(screen, thumbs.findViewHolderForAdapterPosition(1).itemView);
        PcStandIn.Order skip = ProgramStart.awaitControl(pc, PPTShellControlOrder.CONTROL_M2P_PPT, PPTShellControlPPTOrder.PPTSC_SKIP.ordinal());
        assertNotNull("no skip order", skip);
        assertEquals(2, ByteBuffer.wrap(skip.padding).order(ByteOrder.LITTLE_ENDIAN).getInt(4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a drawer's slide would be over
        assertTrue(thumbs.isShown() && index.isShown());
        assertEquals("2/3", index.getText().toString());
        assertArrayEquals(thumbsAt, location(thumbs));
        assertArrayEquals(indexAt, location(index));

        tap(screen, index);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(strip.isDrawerOpened());
        tap(screen, thumbs.findViewHolderForAdapterPosition(2).itemView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(strip.isDrawerOpened());
        assertTrue(thumbs.isShown() && index.isShown());
        assertEquals("3/3", index.getText().toString());
        assertArrayEquals(thumbsAt, location(thumbs));
        assertArrayEquals(indexAt, location(index));
        tap(screen, index);
        assertTrue(strip.isDrawerOpened());
    }

    /** A finger's tap on the middle of the view, as the screen gets it. */
    private static void tap(MainNewActivity screen, View view) throws Exception {
        int[] at = location(view);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle(); // the click is posted
        ProgramStart.toolMessages();
    }

    private static int[] location(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /**
     * The Rotate button shows below the thumbnail strip in portrait (linked and playing), its words read on the dark slide;
     * turned to landscape while playing, the title row's Portrait, page index, tabs and End the show
     * lie apart inside the screen, and the playing tool bar's common tools are laid out with their labels.
     * On a small phone's screen (Robolectric's 320x470 leaves the slide no room under the strip, notes and tool bar).
     */
    @Test
    @Config(qualifiers = "w320dp-h568dp")
    public void playingInBothOrientationsShowsItsButtonsAndToolsApart() throws Exception {
        ActivityController<MainNewActivity> controller = openOnALiveLink();
        MainNewActivity screen = controller.get();
        assertRotateShowsBelowTheStrip(screen);
        ProgramStart.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tool bar comes up with the play
        assertRotateShowsBelowTheStrip(screen);

        turnByRotate(controller);
        Rect whole = onScreen(laidOut(screen));
        TextView index = screen.findViewById(R.id.ppt_index_land);
        assertTrue(index.getPaint().measureText(index.getText().toString()) <= index.getWidth()); // "1/3" whole
        List<View> apart = new ArrayList<>();
        for (int id : new int[] {R.id.btn_to_port, R.id.ppt_index_land, R.id.radio_toolbar_common,
                R.id.radio_toolbar_class, R.id.radio_toolbar_it, R.id.bt_stop_play}) {
            apart.add(screen.findViewById(id));
        }
        assertShownApartInside(apart, whole);
        List<View> tools = new ArrayList<>();
        collectTools(screen.findViewById(R.id.toolbar_play_view_land), tools);
        assertEquals(5, tools.size());
        assertShownApartInside(tools, whole);
    }

    /**
     * Turned to landscape while playing, the title row's words read, on the bar and, with the pen
     * opened by a finger (the bar hidden), on the slide; a finger's tap on Lock then locks the pen
     * and one on Rotate turns the screen back.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void inLandscapeTheTitleRowReadsAndLeavesLockAndRotateToAFinger() throws Exception {
        ActivityController<MainNewActivity> controller = openOnALiveLink();
        MainNewActivity screen = controller.get();
        ProgramStart.play();
        turnByRotate(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProgramStart.assertWordsRead(screen, R.id.btn_to_port, R.id.ppt_index_land, R.id.radio_toolbar_common,
                R.id.radio_toolbar_class, R.id.radio_toolbar_it);
        tap(screen, ProgramStart.find(screen.findViewById(R.id.toolbar_play_view_land), screen.getString(R.string.tool_tv_brush)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bar slides away
        ProgramStart.assertWordsRead(screen, R.id.btn_to_port, R.id.ppt_index_land, R.id.radio_toolbar_common,
                R.id.radio_toolbar_class, R.id.radio_toolbar_it);
        View lock = ProgramStart.find(screen.findViewById(R.id.playview), "Lock");
        tap(screen, lock);
        assertTrue(lock.isSelected() && ConstantUtils.BRUSH_LOCK_STATUS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app-wide tap guard re-opens
        tap(screen, screen.findViewById(R.id.fl_switch_btn_container));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }

    private static void assertRotateShowsBelowTheStrip(MainNewActivity screen) {
        laidOut(screen);
        View button = screen.findViewById(R.id.fl_switch_btn_container);
        Rect rotate = onScreen(button);
        assertTrue(button.isShown());
        assertFalse(Rect.intersects(rotate, onScreen(screen.findViewById(R.id.thumblist_view_port).findViewById(R.id.drawer))));
        assertTrue(onScreen(screen.findViewById(R.id.playview)).contains(rotate)); // whole on the slide
        assertTrue(ProgramStart.contrast(((TextView) button).getCurrentTextColor(), colourBehind(button)) >= 4.5); // on a dark slide
    }

    /** Each view shown with a size inside the screen, and no two on each other. */
    private static void assertShownApartInside(List<View> views, Rect screen) {
        for (View view : views) {
            Rect at = onScreen(view);
            assertTrue(view.isShown() && !at.isEmpty() && screen.contains(at));
            for (View other : views) {
                assertTrue(view == other || !Rect.intersects(at, onScreen(other)));
            }
        }
    }

    /** The common tools (icon and label) of a playing tool bar, each with a label of some height. */
    private static void collectTools(View view, List<View> into) {
        if (view.getId() == R.id.tv_item_text && view.isShown()) {
            assertTrue(view.getHeight() > 0);
            into.add((View) view.getParent());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTools(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** Rotate tapped (the app-wide tap guard is one object for the process, which an earlier case's tap may have left closed) and the screen turned by the system. */
    private static void turnByRotate(ActivityController<MainNewActivity> controller) {
        ReflectionHelpers.setStaticField(ClickResponseHelper.class, "sInstance", null);
        controller.get().findViewById(R.id.fl_switch_btn_container).performClick();
        ProgramStart.turn(controller);
    }

    /** Links to a protobuf PC stand-in showing three slides from the home screen, which opens the connected screen. */
    private ActivityController<MainNewActivity> openOnALiveLink() throws Exception {
        ProgramStart.start();
        // as on a device up for a while: ThumbHelper asks for a slide at most every 2 s since boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<File> slides = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            File f = tmp.newFile("slide" + i + ".png");
            ImageIO.write(new BufferedImage(40 * i, 30, BufferedImage.TYPE_INT_RGB), "png", f);
            slides.add(f);
        }
        pc = new PcStandIn(true, "Classroom PC", tmp.newFolder()).presentation("lesson.pptx", slides);
        ActivityController<MainNewActivity> screen = connected = ProgramStart.connect(pc);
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

    /**
     * Turned to landscape before playing: TOOL BOX and Play show, and none of the playing tool bar's
     * tools (the PC's tool list came on linking, before playing); once played there, its tools show.
     */
    @Test
    public void landscapeBeforePlayingShowsNoPlayingTool() throws Exception {
        ActivityController<MainNewActivity> controller = openOnALiveLink();
        MainNewActivity screen = controller.get();
        turnByRotate(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        laidOut(screen);
        assertTrue(screen.findViewById(R.id.toggle_toolbar_open_land).isShown());
        assertTrue(screen.findViewById(R.id.play_btn_land).isShown());
        List<View> tools = new ArrayList<>();
        collectTools(screen.findViewById(R.id.toolbar_play_view_land), tools);
        assertEquals(0, tools.size());

        ProgramStart.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tool bar comes up with the play
        laidOut(screen);
        collectTools(screen.findViewById(R.id.toolbar_play_view_land), tools);
        assertEquals(5, tools.size());
    }

    /**
     * Playing in portrait, the laser pointer opened from the tool bar: the title bar's white words read
     * on the background the code tiles on it while a tool is open; closed with its X: the slide
     * is as before the tool, no layer lies over it and a finger's tap on '>' turns the PC's page, and
     * the title bar's words stand on the bar colour; the drawer the page index opens dims what is under
     * it (its line under the title bar, not across its words), and once a tap on the index has closed
     * it the slide takes taps again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen: the slide has room under the strip
    public void afterTheLaserClosesTheSlideTakesTapsAgain() throws Exception {
        MainNewActivity screen = openOnALiveLink().get();
        ProgramStart.play();
        ReflectionHelpers.setStaticField(ClickResponseHelper.class, "sInstance", null); // an earlier case's tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tool bar comes up with the play
        assertTrue(ProgramStart.tap(screen.findViewById(R.id.toolbar_play_view_port), screen.getString(R.string.tool_tv_laser_pen)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView words = (TextView) ProgramStart.find(screen.findViewById(R.id.titleBar), screen.getString(R.string.dlg_end_player));
        // on the background the code tiles on the title bar while a tool is open
        assertTrue(ProgramStart.contrast(words.getCurrentTextColor(), colourBehind(words)) >= 4.5);
        assertTrue(ProgramStart.tap(screen.findViewById(R.id.tool_setting_port), "X"));
        ProgramStart.toolMessages();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNextReachesThePc(screen);
        View mask = screen.findViewById(R.id.bottom_mask_view);
        assertFalse(mask.isShown());
        assertEquals(screen.getResources().getColor(R.color.view_button), colourBehind(words));

        TextView index = screen.findViewById(R.id.tv_page_index);
        tap(screen, index);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((ThumblistDrawerView) screen.findViewById(R.id.thumblist_view_port)).isDrawerOpened() && mask.isShown());
        View line = screen.findViewById(R.id.devide_line); // the open drawer's line lies under the title bar, not across its words
        assertTrue(line.isShown() && onScreen(line).top >= onScreen(screen.findViewById(R.id.titleBar)).bottom);
        tap(screen, index);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNextReachesThePc(screen);
        assertFalse(mask.isShown());
    }

    /** A finger's tap on the slide's '>' sends the PC the next page. */
    private void assertNextReachesThePc(MainNewActivity screen) throws Exception {
        tap(screen, ProgramStart.find(screen.findViewById(R.id.playview), ">"));
        assertNotNull("'>' did not reach the PC",
                ProgramStart.awaitControl(pc, PPTShellControlOrder.CONTROL_M2P_PPT, PPTShellControlPPTOrder.PPTSC_NEXT.ordinal()));
    }

    /**
     * Playing in portrait at a phone's width, the tab row under the tools: whichever tab is chosen
     * (common, interactive, class), its shape lies behind its own words, and the other tabs' words lie
     * whole inside their tabs, clear of that shape.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theToolTabsWordsLieInsideTheirTabs() throws Exception {
        MainNewActivity screen = openOnALiveLink().get();
        ProgramStart.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tool bar comes up with the play
        View row = screen.findViewById(R.id.toolbar_tab);
        int[] tabs = {R.id.common_tv, R.id.it_tv, R.id.class_tv};
        for (int chosen : tabs) {
            tap(screen, row.findViewById(chosen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the shape slides over
            Rect shape = onScreen(row.findViewById(R.id.shape_layout));
            View own = row.findViewById(chosen == R.id.common_tv ? R.id.tv_tab : R.id.close_layout);
            assertTrue(own.isShown() && shape.contains(onScreen(own)));
            for (int id : tabs) {
                TextView tab = row.findViewById(id);
                Rect words = onScreen(tab);
                words.left += tab.getPaddingLeft();
                words.right -= tab.getPaddingRight();
                assertEquals(id == chosen, !tab.isShown()); // the chosen tab's words are on its shape
                assertTrue(tab.getText() + " under the shape", id == chosen || !Rect.intersects(words, shape));
                for (int line = 0; line < tab.getLayout().getLineCount(); line++) {
                    assertTrue(tab.getLayout().getLineWidth(line) <= words.width());
                }
            }
        }
    }
}
