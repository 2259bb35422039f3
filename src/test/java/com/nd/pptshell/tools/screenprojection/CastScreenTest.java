package com.nd.pptshell.tools.screenprojection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.nd.pptshell.R;
import com.nd.eci.sdk.service.AdhocService;
import com.nd.pptshell.adhoc.AdhocManager;
import com.nd.pptshell.adhoc.bean.AdhocConnectType;
import com.nd.pptshell.adhoc.common.AdhocConst;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlScreenSync;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellPushDataOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.tools.screenprojection.command.ScreenShotCommand;
import com.nd.pptshell.tools.screenprojection.service.FloatWindowsService;
import com.nd.pptshell.tools.screenprojection.view.PutScreenSettingView;
import com.nd.pptshell.tools.screenprojection.view.SPCanvasFloatView;
import com.nd.pptshell.tools.brush.view.draw.BrushDrawView;
import com.nd.screen.service.ScreenCastService;

import com.nd.smartcan.appfactory.demo.SplashActivity;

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
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/**
 * Casting the phone screen to the PC (PutScreenCommand's capture grant → FloatWindowsService): the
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
        GlobalParams.disconnectConnection(true);
        GlobalParams.currentConnection = null;
        AdhocConst.connectType = AdhocConnectType.NONE;
        if (pc != null) {
            pc.close();
        }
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

    /** The program's start: the launcher screen, up to the next screen it opens. */
    private static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the downloader library's own service is not part of these jobs (Robolectric would hand it a null binder)
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SharedMainProcessService.class));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        splash.onWindowFocusChanged(true);
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the start's delayed part (App: initDelay)
    }

    /** Robolectric binds a service to the binder it is given: the program's own services. */
    private static void bindable(Application app, Class<? extends Service> type, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), new ComponentName(app, type), binder);
    }

    @Test
    public void startingTheCastAsksThePcForTheScreen() throws Exception {
        start();
        Application app = RuntimeEnvironment.getApplication();
        bindable(app, AdhocService.class, Robolectric.buildService(AdhocService.class).create().get().onBind(null));
        bindable(app, ScreenCastService.class, Robolectric.buildService(ScreenCastService.class).create().get().onBind(null));
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        AdhocConst.connectType = AdhocConnectType.LAN; // as AppService sets it when it links
        ProgramStart.connect(pc);
        pc.awaitOrder(PPTShellMajorOrder.ACTION_USER.ordinal(), 5000);

        ScreenShotCommand.setResultData(new Intent());
        FloatWindowsService service = Robolectric.buildService(FloatWindowsService.class).create().get();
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

        // the PC accepts with its ad hoc port: ScreenSync binds the screencast service, and the ad hoc
        // engine (native, not rebuilt: a stopped engine) joins the PC there
        byte[] turn = "{\"turn_id\":\"t1\"}\0".getBytes("UTF-8");
        ByteBuffer answer = ByteBuffer.allocate(12 + turn.length).order(ByteOrder.LITTLE_ENDIAN);
        answer.putInt(PPTShellControlScreenSync.SCREENSYNC_RESULT.ordinal()).putInt(1).putInt(9000).put(turn);
        pc.push(PPTShellPushDataOrder.PUSH_P2M_MOBILE_SCREEN, answer.array());
        for (int i = 0; i < 100 && ScreenSync.getInstance().getScreenCast() == null; i++) {
            Thread.sleep(50); // the answer arrives on the link's thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(ScreenSync.getInstance().getScreenCast());
        assertNotNull(AdhocManager.getInstance().getAdhoc());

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
