package com.nd.pptshell.user.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.BuildConfig;
import com.nd.pptshell.R;
import com.nd.pptshell.slidemenu.about.AboutActivity;
import com.nd.pptshell.slidemenu.hd.EnumHdMode;
import com.nd.pptshell.slidemenu.hd.HdSettingActivity;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.user.settings.view.SettingActivity2;
import com.nd.pptshell.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListView;

/**
 * Settings (Mine tab → settings): a switch row stores its option, the HD row opens the HD modes,
 * and the mode picked there is what the connected screen reads back (by EnumHdMode ordinal); About
 * shows the app's version.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @org.junit.Before
    public void startProgram() throws Exception {
        ProgramStart.start();
    }


    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
    }

    @Test
    public void switchIsStoredAndHdModeIsPicked() throws Exception {
        SettingActivity2 settings = ProgramStart.settings();
        ListView list = settings.getListView();
        ShadowListView shadowList = shadowOf(list);

        View row = list.getChildAt(ProgramStart.settingRow(settings, settings.getString(R.string.tool_tv_quick_transfer_pic)));
        ((CompoundButton) row.findViewById(R.id.sb_settings_switchButton)).performClick();
        assertFalse(PreferenceUtil.getValue(settings, "enableQtpOptions", true));

        shadowList.performItemClick(ProgramStart.settingRow(settings, settings.getString(R.string.setting_multiple_hd)));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HdSettingActivity.class.getName(), next.getComponent().getClassName());

        HdSettingActivity hd = Robolectric.buildActivity(HdSettingActivity.class, next).setup().get();
        ListView modes = hd.findViewById(R.id.lv_hdppt_setting);
        shadowOf(modes).populateItems();
        shadowOf(modes).performItemClick(2);
        assertEquals(EnumHdMode.CLOSE.ordinal(), PreferenceUtil.getHdMode(hd));
    }

    @Test
    public void aboutShowsTheAppsVersion() throws Exception {
        SettingActivity2 settings = ProgramStart.settings();
        shadowOf(settings.getListView()).performItemClick(ProgramStart.settingRow(settings, settings.getString(R.string.setting_about_app)));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.about_version) + " V." + BuildConfig.VERSION_NAME,
                ((TextView) about.findViewById(R.id.tv_about_app_version)).getText().toString());
    }
}
