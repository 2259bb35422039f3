package com.nd.pptshell.recordlesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.recordlesson.event.RecordErrorEvent;
import com.nd.pptshell.recordlesson.recorder.RecordConfig;
import com.nd.pptshell.recordlesson.recorder.RecordConfigFactory;
import com.nd.pptshell.recordlesson.recorder.ScreenCaptor;
import com.nd.pptshell.recordlesson.recorder.ScreenRecorderApi;
import com.nd.pptshell.recordlesson.service.ScreenRecorderService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Recording a lesson (LocalRecordLessonCommand's start): ScreenRecorderApi binds
 * ScreenRecorderService, the capture prompt's answer prepares it, start records into the file the
 * config names, and stop ends the recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordLessonTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private volatile String error;

    @Subscribe
    public void onEvent(RecordErrorEvent event) {
        error = event.error;
    }

    private void waitFor(boolean expected) throws InterruptedException {
        for (int i = 0; i < 200 && ScreenRecorderApi.getInstance().isRunning() != expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the system's capture prompt hands back when the user allows it: a projection token. */
    private static Intent grant() throws Exception {
        final Class<?> projection = Class.forName("android.media.projection.IMediaProjection");
        final Binder token = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return (IInterface) Proxy.newProxyInstance(projection.getClassLoader(), new Class<?>[]{projection},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                Class<?> type = method.getReturnType();
                                if (method.getName().equals("asBinder")) {
                                    return null;
                                }
                                if (type == boolean.class) {
                                    return method.getName().equals("isValid");
                                }
                                return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                            }
                        });
            }
        };
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /**
     * The app targets SDK 28, where a device lets capture start without a projection callback;
     * Robolectric's compatibility layer enables that SDK 34 rule for every target, so it is turned
     * off here as the device would for this app.
     */
    private static void actAsTargetSdk28Device() throws Exception {
        Class<?> delegate = Class.forName("android.compat.Compatibility$BehaviorChangeDelegate");
        Object rules = Proxy.newProxyInstance(delegate.getClassLoader(), new Class<?>[]{delegate},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("isChangeEnabled")) {
                            return !Long.valueOf(MEDIA_PROJECTION_REQUIRES_CALLBACK).equals(args[0]);
                        }
                        return null;
                    }
                });
        Class.forName("android.compat.Compatibility").getMethod("setBehaviorChangeDelegate", delegate).invoke(null, rules);
    }

    private static final long MEDIA_PROJECTION_REQUIRES_CALLBACK = 269849258L;

    @Test
    public void grantedCaptureRecordsUntilStopped() throws Exception {
        actAsTargetSdk28Device();
        Application app = RuntimeEnvironment.getApplication();
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecorderService.class),
                service.onBind(new Intent()));

        final AtomicReference<Boolean> prepared = new AtomicReference<>();
        ScreenRecorderApi.getInstance().prepare(app, new Callback1<Boolean>() {
            @Override
            public void call(Boolean result) {
                prepared.set(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The service asks for screen capture through the see-through activity; the user allows it.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenCaptor.CaptureActivity.class.getName(), prompt.getComponent().getClassName());
        ScreenCaptor.CaptureActivity captor = Robolectric.buildActivity(ScreenCaptor.CaptureActivity.class, prompt).setup().get();
        Intent request = shadowOf(captor).getNextStartedActivityForResult().intent;
        shadowOf(captor).receiveResult(request, Activity.RESULT_OK, grant());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, prepared.get());

        RecordConfig config = RecordConfigFactory.create(app, false, Constant.QUALITY_STANDARD);
        File video = new File(tmp.getRoot(), "lesson.mp4");
        config.setOutputPath(video.getPath());
        EventBus.getDefault().register(this);
        ScreenRecorderApi.getInstance().start(config);
        waitFor(true);
        assertTrue(error, ScreenRecorderApi.getInstance().isRecording());

        ScreenRecorderApi.getInstance().stop(app);
        waitFor(false);
        assertFalse(ScreenRecorderApi.getInstance().isRunning());
    }
}
