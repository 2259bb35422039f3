package com.nd.smartcan.appfactory.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.LoadUrlActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.ThirdAutoLoginActivity;
import com.nd.pptshell.courseware.ui.activity.LocalCourseActivity;
import com.nd.pptshell.guide.GuideActivity;
import com.nd.pptshell.localeconfig.LocaleUtils;
import com.nd.pptshell.notice.NoticeHelper;
import com.nd.adhoc.push.PushSdk;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.slidemenu.privacy.PrivacyManager;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.bean.RecentlyTool;
import com.nd.pptshell.tab.HomeActivity;
import com.nd.pptshell.tab.MineActivity;
import com.nd.pptshell.thirdLogin.thirdlogin.request.JsResponseUserInfo;
import com.nd.pptshell.user.login.UserLoginActivity;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start, as the device runs it: the manifest's launcher (SplashActivity) sets up the
 * app factory, which opens the app component's launch page: the guide on the first run, then the
 * home screen with its tabs. Each screen reached and its texts are printed (README "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void host() {
        RobolectricHost.prepare(RuntimeEnvironment.getApplication());
    }

    /** Screens left open would take the next case's events (the event bus is static): each case closes its own. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void launcherOpensGuideOnFirstRunThenHomeTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ContainerApplication);

        // first run (the flag the app keeps in its preferences): the guide, swiped to its end, then the home screen
        PreferenceUtil.setValue(App.context() != null ? App.context() : app, "is_first_launch", true);
        Intent next = launch(app);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = open(GuideActivity.class, next);
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        print(guide);
        guide.findViewById(R.id.guide_start_button).performClick();
        Intent home = waitForNextActivity(app);
        assertEquals(HomeTabContainerActivity.class.getName(), home.getComponent().getClassName());
        assertHomeWithTabs(home);

        // a later start from the launcher goes straight to the home screen
        next = launch(app);
        assertEquals(HomeTabContainerActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A courseware link opened from outside (pptshell://...?type=1) goes through the normal start
     * and, once the home screen is up, opens the linked courseware for download from the link's
     * environment.
     */
    @Test
    public void coursewareLinkOpensTheCoursewareAfterTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pptshell://open?type=1&e=product&id=c1"
                + "&name=" + Uri.encode("Lesson 1") + "&url=" + Uri.encode("${ref-path}/x/a.ppt")));
        Intent next = launch(app, link);
        if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            GuideActivity guide = open(GuideActivity.class, next);
            guide.onEnd();
            next = waitForNextActivity(app);
        }
        assertEquals(HomeTabContainerActivity.class.getName(), next.getComponent().getClassName());
        open(HomeTabContainerActivity.class, next);

        Intent course = waitForNextActivity(app);
        assertEquals(LocalCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("Lesson 1", course.getStringExtra("key_courseware_name"));
        String avatarHost = LocaleUtils.getInstance(app).getEvnConfig().getEnvs().get("product").UCLogin_AvatarCDNServer;
        assertEquals(avatarHost + "download?path=%2Fx%2Fa.ppt", course.getStringExtra("key_courseware_url"));
    }

    /**
     * The Mine tab, picked from the tab bar, offers sign-in to a guest; the home tab's tools bar
     * switches to the net-disk tab.
     */
    @Test
    public void tabsSwitchFromTheTabBarAndTheToolsBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeTabContainerActivity container = open(HomeTabContainerActivity.class, startToHome(app));
        shadowOf(Looper.getMainLooper()).idle();

        View tools = container.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ll_recently_tool_container);
        tools.findViewById(RecentlyTool.Type.NetDisk.ordinal()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getLocalActivityManager().getCurrentActivity() instanceof NetDiskMainActivity);

        ViewGroup tabBar = container.findViewById(R.id.main_foot_layout);
        tabBar.getChildAt(tabBar.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity mine = container.getLocalActivityManager().getCurrentActivity();
        assertTrue(mine instanceof MineActivity);
        print(container);
        mine.findViewById(R.id.cl_mine_login_layout).performClick();
        assertEquals(UserLoginActivity.class.getName(), waitForNextActivity(app).getComponent().getClassName());
    }

    /**
     * Token sign-in from another app: it opens ThirdAutoLoginActivity with the user's token, and the
     * home screen hands the token to the sign-in screen.
     */
    @Test
    public void tokenFromAnotherAppGoesToSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(HomeTabContainerActivity.class, startToHome(app));
        shadowOf(Looper.getMainLooper()).idle();
        Intent token = new Intent(app, ThirdAutoLoginActivity.class).putExtra("open_id", "u1").putExtra("org", "school")
                .putExtra("plat", "edu").putExtra("token", "t-123");
        assertTrue(open(ThirdAutoLoginActivity.class, token).isFinishing());
        Intent signIn = waitForNextActivity(app);
        assertEquals(UserLoginActivity.class.getName(), signIn.getComponent().getClassName());
        JsResponseUserInfo user = signIn.getParcelableExtra(UserLoginActivity.THIRD_AUTO_LOGIN);
        assertEquals("t-123", user.getThird_access_token());
    }

    /**
     * An H5 page opens in LoadUrlActivity with the app's JS bridge: the notice module the app
     * component injects answers the page.
     */
    @Test
    public void webPageLoadsWithTheAppsJsBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startToHome(app);
        NoticeHelper.setUnReadMsgCount(App.context(), 2);
        String url = "http://127.0.0.1:8090/help.html";
        LoadUrlActivity.startActivity(app, "Help", url);
        Intent page = waitForNextActivity(app);
        LoadUrlActivity activity = open(LoadUrlActivity.class, page);
        WebView webView = ProgramStart.find(activity.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(url));
        assertTrue(print(activity).contains("Help"));
        Object notice = shadowOf(webView).getJavascriptInterface("ppt.notice");
        java.lang.reflect.Method invoke = notice.getClass().getMethod("invoke", String.class, String.class);
        invoke.setAccessible(true);
        Object answer = invoke.invoke(notice, "getUnreadCount", "{}");
        assertEquals(2, new JSONObject((String) answer).getInt("count"));
    }

    /** The home banner shows the ads a run published (their images from the content store); a tap opens the ad's page. */
    @Test
    public void bannerShowsThePublishedAdsAndOpensTheTappedAdsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String page = "http://127.0.0.1:8090/spring-lessons.html";
        LocalServers.CPS.publish("ppt101_banner", LocalServers.COURSEWARE.putDentry(new byte[]{1}), page, "Spring lessons");
        LocalServers.CPS.publish("ppt101_banner", LocalServers.COURSEWARE.putDentry(new byte[]{2}), page + "#2", "Summer lessons");
        HomeTabContainerActivity container = open(HomeTabContainerActivity.class, startToHome(app));
        Activity home = container.getLocalActivityManager().getCurrentActivity();
        home.onWindowFocusChanged(true);
        ViewPager banner = ProgramStart.find(home.findViewById(R.id.v_banner), ViewPager.class);
        for (int i = 0; i < 100 && banner.getAdapter().getCount() < 2; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(banner.getAdapter().getCount() >= 2);
        ((View) banner.getAdapter().instantiateItem(banner, banner.getCurrentItem())).performClick();
        Intent opened = waitForNextActivity(app);
        assertEquals(LoadUrlActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getExtras().toString().contains(page));
    }

    /** Two notices pushed to the push client the home screen started raise the unread count and show the home badge; the notification shows the notice's title and text. */
    @Test
    public void pushedNoticesRaiseTheUnreadCountAndTheHomeBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Intent next = startToHome(app);
        App.getApp().attachBaseContext(app); // Robolectric gives each case an application; the app keeps the first one
        PrivacyManager.setConfirmed(true); // the consent asked on the first start was given
        HomeTabContainerActivity container = open(HomeTabContainerActivity.class, next);
        shadowOf(Looper.getMainLooper()).idle();
        NoticeHelper.setUnReadMsgCount(app, 0);
        View badge = container.getLocalActivityManager().getCurrentActivity().findViewById(R.id.iv_badge);
        for (int i = 0; i < 2; i++) {
            assertTrue(PushSdk.getInstance().deliver(ConstantUtils.SDP_APP_ID, 1, "{\"title\":\"Class at 9\",\"content\":\"Bring the workbook\"}"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, NoticeHelper.getUnReadMsgCount(app));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // the notification shows the notice's title and text
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Bundle notice = shown.get(shown.size() - 1).extras;
        assertEquals("Class at 9", notice.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bring the workbook", notice.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Starts from the launcher to the home screen, through the guide if this is the first run. */
    private Intent startToHome(Application app) throws Exception {
        Intent next = launch(app);
        if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            open(GuideActivity.class, next).onEnd();
            next = waitForNextActivity(app);
        }
        return next;
    }

    /** Starts the launcher activity the manifest names and waits for the page it opens. */
    private Intent launch(Application app) throws Exception {
        return launch(app, new Intent(Intent.ACTION_MAIN));
    }

    private Intent launch(Application app, Intent intent) throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        intent.setComponent(launcher.getComponent());
        SplashActivity splash = open(SplashActivity.class, intent);
        print(splash);
        splash.onWindowFocusChanged(true);
        return waitForNextActivity(app);
    }

    private void assertHomeWithTabs(Intent intent) {
        HomeTabContainerActivity container = open(HomeTabContainerActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
        List<String> texts = print(container);
        for (int tab : new int[]{R.string.homepage_homepage, R.string.homepage_resource, R.string.netdisk,
                R.string.homepage_mine}) {
            assertTrue(texts.contains(container.getString(tab)));
        }
    }

    /** The start runs on background threads too (locale set-up), so the main looper is run until a page opens. */
    private static Intent waitForNextActivity(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen was opened");
    }

    private static List<String> print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[start] " + activity.getClass().getSimpleName() + " " + texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
