/*
 * Runs the interactive-class tools end to end under Robolectric against a connected
 * MainNewActivity and a PcStandIn. Each test either feeds the phone PC pushes through pcSays or
 * taps the playing tool bar through tapTool. It then checks the dialog shown, or reads back the
 * control order the PC receives through nextPcOrder. Pushes and orders share one layout:
 * little-endian ints holding the tool ordinal, the step ordinal, then the step's data.
 * ProgramStart.start must run before connecting, and ProgramStart.play before any tool-bar tap.
 * tearDown resets the static ConstantUtils flags the tests change, so one test's state cannot leak
 * into the next run in the same JVM.
 */
package com.nd.pptshell.tools.interactclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.RandomDisplayActivity;
import com.nd.pptshell.RandomDrawingActivity;
import com.nd.pptshell.bean.StudentInfo;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlSubjectToolOrder;
import com.nd.pptshell.order.PPTShellInteractClassTypeOrder;
import com.nd.pptshell.order.PPTShellInteractClassTypeOrder.Operate;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellPushDataOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ConstantUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The interactive-class tools the PC runs with the students, on the connected screen: quick answer
 * (the PC starts it; when its notice closes the teacher can close the answering on the PC) and
 * sending a task (the PC reports the task sent; the teacher then ends the answering on the PC), and
 * the random roll call (the PC opens it, the teacher draws, the PC's pick is shown); roll call, a
 * task and quick answer are started from the playing tool bar's interactive tab, where the PC's
 * class-event tools are listed, and the PC's subject tools from its class tab.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractClassTest {
    /**
     * Gives each test a fresh folder for the PcStandIn, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;
    private ActivityController<MainNewActivity> screen;

    @Before
    public void openConnectedScreen() throws Exception {
        // The program is started before connecting; connect returns the controller of the
        // connected screen the tests drive.
        ProgramStart.start();
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        screen = ProgramStart.connect(pc);
    }

    @After
    public void tearDown() throws Exception {
        // screen stays null when setup failed before connect returned, and the PC link is still
        // closed below.
        if (screen != null) {
            // The screen is taken down in lifecycle order before the link to the PC closes.
            screen.pause().stop().destroy();
        }
        // These statics outlive a test; a send-task state of 1 or a roll-call flag left set would
        // change what the next test's tool bar or roll call does.
        ConstantUtils.INTERACTCLASS_SEND_TASK_BTN_STATE = 0;
        ConstantUtils.PPT_PLAY_STATUS = false;
        ConstantUtils.RANDOMDRAWING_ACTIVTITY_ALIVE = false;
        ProgramStart.disconnect(pc);
    }

    /** The PC tells the phone a step of one of its tools (tool, step, then the step's ints). */
    private void pcSays(PPTShellInteractClassTypeOrder tool, Operate step, int... data) throws Exception {
        // Eight bytes hold the tool and step ints, plus four per data int; one data value, as in
        // the send-task state push, gives 12 bytes.
        ByteBuffer padding = ByteBuffer.allocate(8 + 4 * data.length).order(ByteOrder.LITTLE_ENDIAN);
        // Ordinals go on the wire, so reordering the enum constants changes what the phone reads.
        padding.putInt(tool.ordinal()).putInt(step.ordinal());
        for (int value : data) {
            padding.putInt(value);
        }
        // The buffer's capacity fits the ints exactly, so array() carries no trailing zero bytes.
        pc.push(PPTShellPushDataOrder.PUSH_P2M_INTERACTCLASS, padding.array());
        // Twenty rounds of 25 ms, about half a second, give the push time to arrive and run
        // whatever it posts to the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The padding (little-endian ints) of the next control order of that kind the PC gets. */
    private ByteBuffer nextPcOrder(PPTShellControlOrder kind) throws InterruptedException {
        // Five-second deadline; each wait below lasts up to 200 ms, so about 25 tries before null.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            PcStandIn.Order order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 200);
            // Control orders of other subtypes are taken and dropped here, so they cannot be
            // asserted on afterwards.
            if (order != null && order.subtype == kind.ordinal()) {
                return ByteBuffer.wrap(order.padding).order(ByteOrder.LITTLE_ENDIAN);
            }
        }
        return null;
    }

    /** The next interactive-class order the PC gets: its tool, step and first parameter. */
    private int[] nextPcOrder() throws InterruptedException {
        // Returns tool, step and a third int, or -1 when the padding holds only two ints; an
        // 8-byte close order gives {tool, close, -1}. Null means no such order came within five
        // seconds.
        ByteBuffer padding = nextPcOrder(PPTShellControlOrder.CONTROL_M2P_INTERACTCLASS);
        return padding == null ? null
                : new int[]{padding.getInt(), padding.getInt(), padding.remaining() >= 4 ? padding.getInt() : -1};
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string;
     * contentEquals compares any CharSequence, so styled text matches too.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only the most recently shown dialog is searched; text in an older dialog under it fails the
     * assertion.
     */
    private static TextView shownText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shows " + text, dialog != null && dialog.isShowing());
        TextView view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog does not show " + text, view);
        return view;
    }

    private static String string(int id) {
        // Strings come from the app's own resources, so the tests follow the labels the app
        // actually shows.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void quickAnswerStartedOnThePcIsClosedFromThePhone() throws Exception {
        pcSays(PPTShellInteractClassTypeOrder.INTERACTCLASS_ANSWER, Operate.INTERACTCLASS_BEGIN);
        // Starting quick answer on the PC first shows the in-progress notice.
        shownText(string(R.string.answer_in_progress));

        // idleFor advances the looper clock by three seconds and runs the delayed tasks due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the notice closes itself
        shownText(string(R.string.close_answer)).performClick();

        // Tapping the close control must send a close step for the answer tool.
        int[] order = nextPcOrder();
        assertNotNull("the PC got no order", order);
        assertEquals(PPTShellInteractClassTypeOrder.INTERACTCLASS_ANSWER.ordinal(), order[0]);
        assertEquals(Operate.INTERACTCLASS_CLOSE.ordinal(), order[1]);
    }

    @Test
    public void aSentTaskIsEndedFromThePhone() throws Exception {
        // The state step carries one data int, 1, which the phone stores in the static send-task
        // state.
        pcSays(PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING, Operate.INTERACTCLASS_BTN_SATE, 1);
        assertEquals(1, ConstantUtils.INTERACTCLASS_SEND_TASK_BTN_STATE); // the tool bar may send a task now

        pcSays(PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING, Operate.INTERACTCLASS_SEND_SUCCESS);
        // The success notice comes first; the end button shows only after the three-second wait
        // below.
        shownText(string(R.string.sending_an_exercise_succeeds));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // then the progress / end dialog
        shownText(string(R.string.answer_progress_finish)).performClick();

        int[] order = nextPcOrder();
        assertNotNull("the PC got no order", order);
        assertEquals(PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING.ordinal(), order[0]);
        assertEquals(Operate.INTERACTCLASS_CLOSE.ordinal(), order[1]);
        // After ending, the dialog switches to the receive-exercise text.
        shownText(string(R.string.receive_the_exercise));
    }

    /** Taps that tool in that tab of the playing tool bar; gives the tab's list. */
    private RecyclerView tapTool(int tab, int name) {
        // Clicking the tab's id switches the tool list that the bar's single RecyclerView shows.
        View bar = screen.get().findViewById(R.id.toolbar_play_view_port);
        bar.findViewById(tab).performClick();
        RecyclerView tools = bar.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand at 1000 by 2000 so it creates its rows;
        // without this, find sees no children.
        tools.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 1000, 2000);
        View tool = find(tools, string(name));
        assertNotNull("the tab has no " + string(name), tool);
        // Climbs from the matched label to the row that is the list's direct child, and the click
        // goes to that row.
        while (tool.getParent() != tools) {
            tool = (View) tool.getParent();
        }
        tool.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app-wide tap guard re-opens
        return tools;
    }

    /** The PC gets that step of that tool next. */
    private void assertPcOrder(PPTShellInteractClassTypeOrder tool, Operate step) throws InterruptedException {
        int[] order = nextPcOrder();
        assertNotNull("the PC got no order", order);
        assertEquals(tool.ordinal(), order[0]);
        assertEquals(step.ordinal(), order[1]);
    }

    @Test
    public void aTaskAndQuickAnswerFromTheInteractiveTabReachThePc() throws Exception {
        // Play must run first, or the playing tool bar the tools sit in is not what the screen
        // shows.
        ProgramStart.play();
        tapTool(R.id.it_tv, R.string.send_task);
        assertPcOrder(PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING, Operate.INTERACTCLASS_OPEN);
        // The second tap follows the one-second wait in tapTool; without it the tap guard swallows
        // it.
        tapTool(R.id.it_tv, R.string.race_answer);
        assertPcOrder(PPTShellInteractClassTypeOrder.INTERACTCLASS_ANSWER, Operate.INTERACTCLASS_OPEN);
    }

    @Test
    public void aSubjectToolFromTheClassTabOpensOnThePc() throws Exception {
        ProgramStart.play();
        // Balance sits in the class tab's subject tools under the common-tool group header checked
        // next.
        RecyclerView tools = tapTool(R.id.class_tv, R.string.balance);
        assertNotNull("its group has no name", find(tools, string(R.string.common_tool)));
        ByteBuffer order = nextPcOrder(PPTShellControlOrder.CONTROL_M2P_SUBJECTTOOLS);
        assertNotNull("the PC got no order", order);
        // Subject-tool orders carry the tool's getValue(), not an ordinal, as their first int.
        assertEquals(PPTShellControlSubjectToolOrder.CONTROL_M2P_LIBRA.getValue(), order.getInt());
    }

    /** The PC cannot open the roll call and tells why: the reason shows as the PC wrote it. */
    @Test
    public void aRollCallThePcCannotOpenShowsItsReason() throws Exception {
        ProgramStart.play();
        tapTool(R.id.it_tv, R.string.random_people);
        assertPcOrder(PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT, Operate.INTERACTCLASS_OPEN);
        // The reason is sent as raw UTF-8 with no terminator after three ints: tool, the failure
        // step, and the step that failed (open).
        byte[] reason = "No class is open".getBytes(StandardCharsets.UTF_8);
        // 12 bytes for the three ints plus the reason's byte length, so the buffer is filled
        // exactly.
        pc.push(PPTShellPushDataOrder.PUSH_P2M_INTERACTCLASS, ByteBuffer.allocate(12 + reason.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT.ordinal())
                .putInt(Operate.INTERACTCLASS_RANDOM_FAIL.ordinal()).putInt(Operate.INTERACTCLASS_OPEN.ordinal()).put(reason).array());
        // Unlike pcSays, each round also advances the looper clock by 50 ms, a second in all, so
        // delayed UI work runs as well.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shownText("No class is open");
    }

    @Test
    public void rollCallFromTheInteractiveTabShowsTheStudentsThePcDraws() throws Exception {
        ProgramStart.play();
        tapTool(R.id.it_tv, R.string.random_people);
        assertPcOrder(PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT, Operate.INTERACTCLASS_OPEN);
        // The PC's own open step, answering the phone's open, makes the main screen start the
        // drawing page.
        pcSays(PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT, Operate.INTERACTCLASS_OPEN);
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(RandomDrawingActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records the start, so the drawing activity is built from that intent
        // here.
        RandomDrawingActivity drawing = Robolectric.buildActivity(RandomDrawingActivity.class, open).setup().get();
        View root = drawing.getWindow().getDecorView();
        drawing.findViewById(R.id.random_number_port).performClick(); // the count opens its choices
        // Picks 2 among the count choices; the phone must then send it as the third int of the
        // result order.
        assertTrue(ProgramStart.tap(root, "2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app-wide tap guard re-opens
        assertTrue(ProgramStart.tap(root, string(R.string.random_begin)));
        int[] order = nextPcOrder();
        assertNotNull("the PC got no order", order);
        assertEquals(PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT.ordinal(), order[0]);
        assertEquals(Operate.INTERACTCLASS_RANDOM_RESULT.ordinal(), order[1]);
        // The third int is the number of students to draw.
        assertEquals(2, order[2]); // two students

        // The pick comes back as a JSON array of nick names, followed by two NUL bytes.
        ProgramStart.pcRollCall(pc, Operate.INTERACTCLASS_RANDOM_RESULT, "[{\"nick_name\":\"Lily\"},{\"nick_name\":\"Tom\"}]\0\0");
        Intent shown = null;
        // Up to 40 rounds of 25 ms, about a second, until the app records a started display page.
        for (int i = 0; i < 40 && shown == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the pick is not shown", shown);
        assertEquals(RandomDisplayActivity.class.getName(), shown.getComponent().getClassName());
        // The display page gets the picks as StudentInfo objects under the "random_list" extra, in
        // the PC's order.
        ArrayList<StudentInfo> students = shown.getParcelableArrayListExtra("random_list");
        assertEquals("Lily", students.get(0).getNick_name());
        assertEquals("Tom", students.get(1).getNick_name());
        RandomDisplayActivity display = Robolectric.buildActivity(RandomDisplayActivity.class, shown).setup().get();
        View shownRoot = display.getWindow().getDecorView();
        View lily = ProgramStart.find(shownRoot, "Lily");
        View tom = ProgramStart.find(shownRoot, "Tom");
        assertTrue(ProgramStart.showsInside(lily) && ProgramStart.showsInside(tom)); // each name inside the screen
        // Lily's row ends at or above where Tom's row begins, so the two names do not overlap.
        assertTrue(((View) lily.getParent()).getBottom() <= ((View) tom.getParent()).getTop()); // each in a place of its own
    }
}
