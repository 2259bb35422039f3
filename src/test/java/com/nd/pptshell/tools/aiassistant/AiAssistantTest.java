/*
 * Drives the AI assistant against a PcStandIn and the loopback semantic server in LocalServers.AI.
 * Setup connects, grants the recording permission, starts play, posts the AI_ASSISTANT command on
 * the event bus, then builds the assistant from the intent the connected screen started. Each test
 * first teaches the server a phrase or an answer and drains the opening orders with aiOrders(500).
 * It then drives the speak button or the typing bar and reads two things: the orders the PC got,
 * and the last entry of the presenter's static message list. tearDown resets the presenter cache
 * and the static status flags so the next test starts clean.
 */
package com.nd.pptshell.tools.aiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nd.pptshell.R;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.servers.AiSemanticServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.tools.aiassistant.im.IMMessage;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ConstantUtils;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The AI voice assistant, opened from the connected screen while the PPT plays: a phrase said into
 * the speak button (or a hint's example phrase, tapped and edited in the typing bar) is understood
 * by the semantic service and the parsed order goes to the PC; a phrase the service does not know
 * as an order is answered by small talk and stays on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AiAssistantTest {
    /**
     * Gives each PcStandIn its own folder, which the rule deletes after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final AiSemanticServer server = LocalServers.AI;
    private PcStandIn pc;
    private ActivityController<MainNewActivity> screen;
    private AiAssistantActivity assistant;

    @Before
    public void openAssistant() throws Exception {
        ProgramStart.start();
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        screen = ProgramStart.connect(pc);
        // a PC from before the assistant's status query and PC-side parsing (tool bits 1..16)
        GlobalParams.PCVersion.setToolVersion((1 << 16) - 1);
        // Without this grant, holding the speak button could not start the recording that the
        // speak tests expect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ProgramStart.play();

        // Robolectric does not launch started activities by itself, so the test takes the started
        // intent from the shadow and builds the assistant from it.
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.AI_ASSISTANT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(AiAssistantActivity.class.getName(), open.getComponent().getClassName());
        assistant = Robolectric.buildActivity(AiAssistantActivity.class, open).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the last tap's block is lifted
        // When setup fails before connect returns, screen stays null, and JUnit still runs this
        // method.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // The presenter's messages and these flags are static, so leaving them set would carry
        // into the next test.
        AIAssistantPresenter.clearAllCacheData();
        ConstantUtils.AI_ASSISTANT_STATUS = false;
        ConstantUtils.PPT_PLAY_STATUS = false;
        ProgramStart.disconnect(pc);
    }

    /** The assistant orders the PC got within the time, as text. */
    private List<String> aiOrders(long timeoutMs) throws InterruptedException {
        // The loop runs until the deadline even after a match, so every call lasts its full
        // timeout. That is how aiOrders(500) drains the opening orders and how a later test shows
        // that no order came.
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper lets posted sends run before the next wait.
            shadowOf(Looper.getMainLooper()).idle();
            PcStandIn.Order order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 100);
            // Only assistant control orders are kept, decoded as UTF-8; any other control subtype
            // is dropped.
            if (order != null && order.subtype == PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal()) {
                texts.add(new String(order.padding, StandardCharsets.UTF_8));
            }
        }
        return texts;
    }

    private static String lastReply() {
        List<IMMessage> messages = AIAssistantPresenter.realMsgList;
        // An empty list makes get(-1) throw, so callers rely on at least one message being
        // present.
        return messages.get(messages.size() - 1).contentTxt;
    }

    @Test
    public void aSpokenOrderGoesToThePc() throws Exception {
        // The App_Open_Tool name and the ruler value that the asserts below look for come from
        // this teaching.
        server.teach("ruler", "App_Open_Tool", "ruler", "Opening the {tool_name}");
        aiOrders(500); // the opening orders

        // An ACTION_DOWN at (10, 10) with no ACTION_UP keeps the button held while the looper
        // idles.
        long now = SystemClock.uptimeMillis();
        assistant.findViewById(R.id.btn_assistant_speak)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // held: the recording starts
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull("no recording", recognizer);
        // The shadow recognizer is fed ready and then the results, the order a real one reports
        // them in, with a single recognized phrase.
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        Bundle said = new Bundle();
        said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Collections.singletonList("please open the ruler")));
        shadowOf(recognizer).triggerOnResults(said);

        String order = null;
        // The last App_Open_Tool text wins; other assistant orders are ignored.
        for (String text : aiOrders(5000)) {
            if (text.contains("App_Open_Tool")) {
                order = text;
            }
        }
        assertNotNull("the PC got no parsed order", order);
        assertTrue(order, order.contains("\"normValue\":\"ruler\""));
        // The final talk-list message is expected to be "ruler".
        assertEquals("ruler", lastReply());
    }

    /** A held speak button whose touch the system takes away lets go: the recording ends and the hint is back. */
    @Test
    public void aCancelledHoldOnTheSpeakButtonEndsTheRecording() throws Exception {
        View speak = assistant.findViewById(R.id.btn_assistant_speak);
        long now = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // held: the recording starts
        assertNotNull("no recording", ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The cancel reuses the down time, so it ends the same gesture 400 ms later.
        speak.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(speak.isSelected());
        assertEquals(View.VISIBLE, assistant.findViewById(R.id.txt_speak_hint).getVisibility());
    }

    @Test
    public void aHintsPhraseOpensTheTypingBarForAnOrder() throws Exception {
        server.teach("ruler", "App_Open_Tool", "ruler", "Opening the {tool_name}");
        aiOrders(500);
        View bar = assistant.findViewById(R.id.include_input_layout);
        // The typing bar starts hidden and only a tapped hint opens it.
        assertEquals(View.GONE, bar.getVisibility());

        String phrase = assistant.getString(R.string.voice_assistant_hint_tools_use_sub);
        // The hint item is matched by its title and its example phrase joined by a newline.
        assertTrue(ProgramStart.tap(assistant.findViewById(R.id.recycler_view_talk_list),
                assistant.getString(R.string.voice_assistant_hint_tools_use) + "\n" + phrase));
        EditText edit = assistant.findViewById(R.id.edit_txt_chat);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(phrase, edit.getText().toString());
        shadowOf(Looper.getMainLooper()).idle(); // the bar is laid out
        // After layout, the field must lie within the screen and no shown leaf view may cover it.
        assertTrue(ProgramStart.showsInside(edit));
        List<View> over = new ArrayList<>();
        collectOver(assistant.getWindow().getDecorView(), edit, over);
        assertTrue("over the text field: " + over, over.isEmpty());

        // The edited text replaces the hint phrase before the send.
        edit.setText("please open the ruler");
        assistant.findViewById(R.id.btn_send).performClick();
        String order = null;
        for (String text : aiOrders(5000)) {
            order = text.contains("App_Open_Tool") ? text : order;
        }
        assertNotNull("the PC got no parsed order", order);
        assertTrue(order, order.contains("\"normValue\":\"ruler\""));
        // the sent words go to the talk list: the typing bar closes and the speak button is back
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(ProgramStart.showsInside(assistant.findViewById(R.id.btn_assistant_speak)));
    }

    @Test
    public void smallTalkIsAnsweredOnThePhoneOnly() throws Exception {
        // A small-talk reply is registered rather than an order, so nothing should reach the PC.
        server.answer("how are you", "Fine, thanks");
        aiOrders(500);

        ((EditText) assistant.findViewById(R.id.edit_txt_chat)).setText("how are you");
        assistant.findViewById(R.id.btn_send).performClick();

        // Polls for at most 100 rounds of 50 ms, about 5 s, idling the looper so that posted UI
        // work adds the reply.
        for (int i = 0; i < 100 && !"Fine, thanks".equals(lastReply()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Fine, thanks", lastReply());
        // A full 500 ms window with no assistant order is required.
        assertTrue("the PC got an order", aiOrders(500).isEmpty());
    }

    /** The shown views without children in the view or below it, other than the field, that lie on the field. */
    private static void collectOver(View view, View field, List<View> over) {
        // Children are visited first; the instanceof test in the loop condition skips leaves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectOver(((ViewGroup) view).getChildAt(i), field, over);
        }
        // Only shown leaves other than the field count. Rect.intersects needs a strict overlap, so
        // a view whose bottom edge equals the field's top edge is not listed.
        if (!(view instanceof ViewGroup) && view != field && view.isShown() && Rect.intersects(ProgramStart.onScreen(view), ProgramStart.onScreen(field))) {
            over.add(view);
        }
    }
}
