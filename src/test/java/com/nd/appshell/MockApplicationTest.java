package com.nd.appshell;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.nd.pptshell.App;
import com.nd.pptshell.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The second start path: a host Application (MockApplication) hands its callbacks to the App it
 * gets from App.InstanceApp, and App runs its start steps under it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MockApplication.class)
public class MockApplicationTest {

    @Test
    public void hostApplicationRunsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, App.context());
        // set by App.onCreate's main-thread start step (AppStartDelegate.initInMain)
        assertNotEquals(-1, PreferenceUtil.getValue(app, "OriginalBrightness", -1));
    }
}
