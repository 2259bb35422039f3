package com.nd.pptshell.user.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.BuildConfig;
import com.nd.pptshell.R;
import com.nd.pptshell.slidemenu.about.AboutActivity;
import com.nd.pptshell.slidemenu.hd.EnumHdMode;
import com.nd.pptshell.slidemenu.hd.HdSettingActivity;
import com.nd.pptshell.slidemenu.languagesetting.LanguageSettingActivity;
import com.nd.pptshell.tab.MineActivity;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.user.settings.view.SettingActivity2;
import com.nd.pptshell.util.PreferenceCache;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.smartcan.appfactory.demo.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings (Mine tab → settings): a switch row stores its option, the HD row opens the HD modes,
 * and the mode picked there is what the connected screen reads back (by EnumHdMode ordinal); the
 * first start runs in the phone's language, which the language list ticks; About shows the app's version.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Each case is a first start, no language chosen yet (the app's preferences outlive a case in this JVM). */
    @org.junit.Before
    public void startProgram() throws Exception {
        PreferenceCache.setLanguageType(RuntimeEnvironment.getApplication(), null);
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

    /** An en-US phone's first start runs in its language (the environment's language) and the language list ticks English. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void firstStartOnAnEnglishPhoneRunsInEnglish() throws Exception {
        assertEquals("en-US", SwitchLanguageUtil.getCurrentLangAndCountry(App.context()));
        assertEquals(App.context().getString(R.string.lge_en), tickedLanguage());
    }

    /** A zh-CN phone's first start runs in Chinese: the Mine tab's tool box offers the assistant, the language list ticks Chinese. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void firstStartOnAChinesePhoneRunsInChineseWithTheAssistant() throws Exception {
        assertEquals("zh-CN", SwitchLanguageUtil.getCurrentLangAndCountry(App.context()));
        MineActivity mine = ProgramStart.tab(3, MineActivity.class);
        assertNotNull(ProgramStart.find(mine.findViewById(R.id.toolbar_view), mine.getString(R.string.tool_tv_ai)));
        assertEquals(mine.getString(R.string.lge_cn), tickedLanguage());
    }

    /** Settings' language row: the name of the language its list ticks (null: none). */
    private static String tickedLanguage() throws Exception {
        ListView languages = languages().findViewById(R.id.lv_language_setting);
        for (int i = 0; i < languages.getChildCount(); i++) {
            if (languages.getChildAt(i).findViewById(R.id.iv_language_tick).getVisibility() == View.VISIBLE) {
                return ((TextView) languages.getChildAt(i).findViewById(R.id.tv_language_name)).getText().toString();
            }
        }
        return null;
    }

    /** The language list, from settings' language row. */
    private static LanguageSettingActivity languages() throws Exception {
        SettingActivity2 settings = ProgramStart.settings();
        shadowOf(settings.getListView()).performItemClick(ProgramStart.settingRow(settings, settings.getString(R.string.setting_multiple_language)));
        LanguageSettingActivity screen = ProgramStart.open(LanguageSettingActivity.class);
        shadowOf((ListView) screen.findViewById(R.id.lv_language_setting)).populateItems();
        return screen;
    }

    /** 简体中文 and Save restart the app in Chinese: the home screen's tabs, settings' rows and the language list; English brings English back. */
    @Test
    public void chosenLanguageIsWhatTheRestartedAppSpeaks() throws Exception {
        choose("简体中文");
        assertEquals("[首页, 课件, 网盘, 我的]", tabNames());
        // the row is found by the words it shows
        ProgramStart.settingRow(ProgramStart.settings(), "语言");
        // each language's second line names it in Chinese
        ListView list = languages().findViewById(R.id.lv_language_setting);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_language_translate_name)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("英语") && !names.contains("English"));
        choose("English");
        assertEquals("[Home, Courseware, Net disk, Mine]", tabNames());
    }

    /** Ticks that language in the list and taps Save: the app ends its process and the launcher starts it again. */
    private static void choose(String language) throws Exception {
        // the tap guard of this process (its shared instance outlives the restart and the cases in this JVM)
        ReflectionHelpers.setStaticField(com.nd.pptshell.common.util.ClickResponseHelper.class, "sInstance", null);
        LanguageSettingActivity screen = languages();
        ListView list = screen.findViewById(R.id.lv_language_setting);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (language.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_language_name)).getText())) {
                shadowOf(list).performItemClick(i);
            }
        }
        SecurityManager phone = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the process ends");
            }
        });
        try {
            assertTrue(ProgramStart.tap(screen.getWindow().getDecorView(), screen.getString(R.string.userhome_tv_save)));
            throw new AssertionError("the app went on");
        } catch (SecurityException ended) {
            // as the phone ends the process
        } finally {
            System.setSecurityManager(phone);
        }
        assertEquals(SplashActivity.class.getName(), ProgramStart.nextActivity().getComponent().getClassName());
        ProgramStart.disconnect(null);
        ProgramStart.start();
    }

    /** The home screen's tab names. */
    private static String tabNames() throws Exception {
        ViewGroup tabs = ProgramStart.home().findViewById(R.id.main_foot_layout);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_tab_text)).getText().toString());
        }
        return names.toString();
    }

    @Test
    public void aboutShowsTheAppsVersion() throws Exception {
        SettingActivity2 settings = ProgramStart.settings();
        shadowOf(settings.getListView()).performItemClick(ProgramStart.settingRow(settings, settings.getString(R.string.setting_about_app)));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.about_version) + " V." + BuildConfig.VERSION_NAME,
                ((TextView) about.findViewById(R.id.tv_about_app_version)).getText().toString());
        // the app's picture and the QR code show; each contact row has its icon, title and value side by side inside the screen
        ViewGroup rows = about.findViewById(R.id.item_container);
        assertTrue(about.findViewById(R.id.iv_about_share_picture).getHeight() > 0 && about.findViewById(R.id.about_qrcode_img).getHeight() > 0
                && rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View icon = rows.getChildAt(i).findViewById(R.id.iv_icon);
            View title = rows.getChildAt(i).findViewById(R.id.tv_item_title);
            View value = rows.getChildAt(i).findViewById(R.id.tv_item_text);
            assertTrue(icon.getRight() <= title.getLeft() && title.getRight() <= value.getLeft() && ProgramStart.showsInside(icon)
                    && ProgramStart.showsInside(value) && ProgramStart.showsInside(rows.getChildAt(i)));
        }
    }
}
