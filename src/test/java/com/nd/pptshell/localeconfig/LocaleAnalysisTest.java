package com.nd.pptshell.localeconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail.SwitchKey;
import com.nd.pptshell.localeconfig.bean.PCExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The environment config (assets/locale_config.json) the hosts and feature switches come from.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleAnalysisTest {

    /**
     * A scanned PC in another known environment makes the app switch to it; an empty one takes it
     * back to its default environment.
     */
    @Test
    public void pcEnvironmentIsSwitchedToAndBack() {
        Application app = RuntimeEnvironment.getApplication();
        LocaleUtils utils = LocaleUtils.getInstance(app);
        LocaleAnalysis analysis = LocaleAnalysis.getInstance();
        utils.switchEnvAndRestart(false, "");
        assertEquals("product", analysis.getCurrentState().env);
        assertTrue(utils.isDefaultEvn());

        String pre = new PCExt("pre", "").getJson();
        assertFalse(utils.checkNeedSwitch(null));
        assertFalse(utils.checkNeedSwitch(new PCExt("product", "").getJson()));
        assertFalse(utils.checkNeedSwitch(new PCExt("nowhere", "").getJson()));
        assertTrue(utils.checkNeedSwitch(pre));

        utils.switchEnvAndRestart(false, pre);
        assertEquals("pre", analysis.getCurrentState().env);
        assertFalse(utils.isDefaultEvn());
        assertFalse(utils.checkNeedSwitch(pre));

        utils.switchEnvAndRestart(false, "");
        assertEquals("product", analysis.getCurrentState().env);
    }

    /**
     * A switch is on when absent or 0; a channel's values are laid over the environment's, maps
     * merged key by key.
     */
    @Test
    public void switchesAreOnUnlessSetAndChannelValuesWin() {
        EnvConfigDetail env = LocaleAnalysis.getInstance().getCurrentState();
        assertTrue(env.isSupport(SwitchKey.THIRD_LOGIN)); // set to 0
        assertTrue(env.isSupport(SwitchKey.NET_DISK)); // absent

        EnvConfigDetail channel = new EnvConfigDetail();
        channel.switchMap = new HashMap<>();
        channel.switchMap.put(SwitchKey.THIRD_LOGIN.name(), 1);
        channel.switchMap.put(SwitchKey.NET_DISK.name(), 1);
        channel.OFFICE_WEB_SITE = "http://127.0.0.1:8090/channel/";
        EnvConfigDetail merged = new EnvConfigDetail().replaceValue(env).replaceValue(channel);
        assertFalse(merged.isSupport(SwitchKey.THIRD_LOGIN));
        assertFalse(merged.isSupport(SwitchKey.NET_DISK));
        assertTrue(merged.isSupport(SwitchKey.WECHAT_OA));
        assertEquals("http://127.0.0.1:8090/channel/", merged.OFFICE_WEB_SITE);
        assertEquals(env.NDRURL, merged.NDRURL);
    }
}
