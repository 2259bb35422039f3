package com.nd.pptshell.tools.screenprojection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.adhoc.bean.AdhocConnectType;
import com.nd.pptshell.adhoc.common.AdhocConst;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlScreenSync;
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
import org.robolectric.android.controller.ServiceController;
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
 * the brush annotates the screen while it is cast; the float bar's Stop tells the PC and the tool casts again.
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

    /** The cast tool and the capture the user allows: the casting tools' service, as the system creates it. */
    private static ServiceController<FloatWindowsService> openCast(MainNewActivity screen) throws Exception {
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.PUT_SCREEN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertNotNull(capture); // the system's capture prompt
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(started);
        } while (!FloatWindowsService.class.getName().equals(started.getComponent().getClassName()));
        return Robolectric.buildService(FloatWindowsService.class, started).create();
    }

    /** The floating view of that type the service shows. */
    private static <T extends View> T floating(FloatWindowsService service, Class<T> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** The float bar's Start and the second confirmation: the PC is asked to show the screen. */
    private void startCast(PutScreenSettingView tools) throws Exception {
        tools.findViewById(R.id.btn_put_screen_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProgramStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                tools.getContext().getString(R.string.put_screen_start_putting)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ProgramStart.awaitControl(pc, PPTShellControlOrder.CONTROL_M2P_MOBILE_SCREEN,
                PPTShellControlScreenSync.SCREENSYNC_START.ordinal()));
    }

    private MainNewActivity linked() throws Exception {
        ProgramStart.start();
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        ShadowSettings.setCanDrawOverlays(true); // the user lets the app float over other apps
        return ProgramStart.connect(pc).get();
    }

    @Test
    public void startingTheCastAsksThePcForTheScreen() throws Exception {
        ServiceController<FloatWindowsService> cast = openCast(linked());
        PutScreenSettingView tools = floating(cast.get(), PutScreenSettingView.class);
        assertNotNull(tools);
        startCast(tools);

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
        BrushDrawView canvas = (BrushDrawView) floating(cast.get(), SPCanvasFloatView.class).findViewById(R.id.dv_put_screen_show_view);
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 160, 140, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 200, 180, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, canvas.getDrawLinesCount());
        assertTrue(tools.findViewById(R.id.cv_put_screen_eraser_choice).isEnabled()); // a stroke can now be erased
        cast.destroy();
    }

    @Test
    public void stoppingTheCastTellsThePcAndTheToolCastsAgain() throws Exception {
        MainNewActivity screen = linked();
        ServiceController<FloatWindowsService> cast = openCast(screen);
        PutScreenSettingView tools = floating(cast.get(), PutScreenSettingView.class);
        startCast(tools);

        // the float bar's Stop and its dialog's confirm stop the casting tools' service, which the system destroys
        tools.findViewById(R.id.btn_put_screen_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProgramStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                screen.getString(R.string.put_screen_stop_putting)));
        assertEquals(FloatWindowsService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        cast.destroy();
        assertNotNull(ProgramStart.awaitControl(pc, PPTShellControlOrder.CONTROL_M2P_MOBILE_SCREEN,
                PPTShellControlScreenSync.SCREENSYNC_STOP.ordinal()));

        // the same tool casts again
        cast = openCast(screen);
        startCast(floating(cast.get(), PutScreenSettingView.class));
        cast.destroy();
    }
}
