package com.nd.pptshell.tools.screenprojection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.adhoc.bean.AdhocConnectType;
import com.nd.pptshell.adhoc.common.AdhocConst;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlScreenSync;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.tools.screenprojection.service.FloatWindowsService;
import com.nd.pptshell.tools.screenprojection.view.PutScreenSettingView;
import com.nd.pptshell.tools.screenprojection.view.SPCanvasFloatView;
import com.nd.pptshell.tools.brush.view.draw.BrushDrawView;


import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

/**
 * Casting the phone screen to the PC from the tool box (PutScreenCommand, the capture grant, FloatWindowsService): the
 * casting tools float over the screen, start plus the second confirmation ask the PC on the LAN
 * link to receive the phone's screen with its size, the PC's yes binds the screencast service, and
 * the brush annotates the screen while it is cast.
 */
@RunWith(RobolectricTestRunner.class)
public class CastScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(pc);
        AdhocConst.connectType = AdhocConnectType.NONE;
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startingTheCastAsksThePcForTheScreen() throws Exception {
        ProgramStart.start();
        Application app = RuntimeEnvironment.getApplication();
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        ShadowSettings.setCanDrawOverlays(true); // the user lets the app float over other apps
        MainNewActivity screen = ProgramStart.connect(pc).get();

        // the tool box's cast: the system asks to capture the screen, the user allows, the casting tools float
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.PUT_SCREEN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!FloatWindowsService.class.getName().equals(started.getComponent().getClassName()));
        FloatWindowsService service = Robolectric.buildService(FloatWindowsService.class, started).create().get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        PutScreenSettingView tools = null;
        SPCanvasFloatView canvasView = null;
        for (View view : windows.getViews()) {
            if (view instanceof PutScreenSettingView) {
                tools = (PutScreenSettingView) view;
            } else if (view instanceof SPCanvasFloatView) {
                canvasView = (SPCanvasFloatView) view;
            }
        }
        assertNotNull(tools);

        tools.findViewById(R.id.btn_put_screen_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View startButton = findByText(confirm.getWindow().getDecorView(), app.getString(R.string.put_screen_start_putting));
        assertNotNull(startButton);
        startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PcStandIn.Order order;
        do {
            order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 5000);
            assertNotNull(order);
        } while (order.subtype != PPTShellControlOrder.CONTROL_M2P_MOBILE_SCREEN.ordinal());
        assertEquals(PPTShellControlScreenSync.SCREENSYNC_START.ordinal(), order.cmd());

        // the PC accepts with its ad hoc port: ScreenSync binds the screencast service (the ad hoc
        // process, a native engine, is left out by the program's start)
        for (int i = 0; i < 100 && ScreenSync.getInstance().getScreenCast() == null; i++) {
            Thread.sleep(50); // the answer arrives on the link's thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(ScreenSync.getInstance().getScreenCast());

        // annotating while casting: the brush tool draws on the canvas over the screen
        tools.findViewById(R.id.cv_put_screen_brush_choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BrushDrawView canvas = (BrushDrawView) canvasView.findViewById(R.id.dv_put_screen_show_view);
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 160, 140, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 200, 180, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, canvas.getDrawLinesCount());
        assertTrue(tools.findViewById(R.id.cv_put_screen_eraser_choice).isEnabled()); // a stroke can now be erased
        service.onDestroy();
    }
}
