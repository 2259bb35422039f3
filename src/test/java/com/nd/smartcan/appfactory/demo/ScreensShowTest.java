package com.nd.smartcan.appfactory.demo;

import static com.nd.pptshell.user.ProgramStart.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.RandomDrawingActivity;
import com.nd.pptshell.clock.activity.ClockActivity;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.dao.RecordLessonInfo;
import com.nd.pptshell.dao.RecordLessonInfoDao;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferListActivity;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferSysShareActivity;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellInteractClassTypeOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellTimerOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.recordlesson.activity.RecordLessonListActivity;
import com.nd.pptshell.recordlesson.view.RecordFloatWindowView;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.servers.NetDiskServer;
import com.nd.pptshell.tab.MineActivity;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractBrowseActivity;
import com.nd.pptshell.tools.quickvideo.LocalVideoToPcTest;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.user.settings.view.SettingActivity2;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.PPTShellFileType;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskMainActivity;
import com.nd.sdp.android.netdisk.ui.view.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.nd.smartcan.accountclient.UCManager;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * What the screens show, reached from the launcher through the app's own tabs and buttons: the
 * tab bar as one row at the bottom with the home screen's link button, the Mine tab's entries and
 * tool box, the net disk's "+" sheet and a row's "more" sheet, the connected screen with the slides
 * the PC sent and the page index, and the file-transfer list with a sent and a received file.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensShowTest {
    /**
     * Each case gets fresh files and folders here for slides, pictures, videos and the PC's and
     * phone's transfer folders; JUnit deletes them after the case.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Every controller made by open() or connected() in this case; tearDown walks it in the order
     * the screens were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The net disk server object the net-disk case fills with a file before it opens the tab.
     */
    private final NetDiskServer server = LocalServers.COURSEWARE;
    private PcStandIn pc;

    /**
     * Screens are closed before the PC is dropped and the user signed out, and the roll-call flag
     * and range are cleared, so the next case starts with no roll call marked alive and no range
     * set.
     */
    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : opened) {
            // The lifecycle is run backwards in its usual order, pause then stop then destroy, so
            // each screen stops hearing events posted in later cases.
            screen.pause().stop().destroy();
        }
        ProgramStart.disconnect(pc);
        UCManager.getInstance().logoutForce();
        ConstantUtils.RANDOMDRAWING_ACTIVTITY_ALIVE = false;
        ConstantUtils.randomRange = null;
    }

    /**
     * Runs before every case; the two classes share a simple name but sit in different packages,
     * so both singletons are cleared.
     */
    @Before
    public void openTapGuards() {
        // the app-wide tap guards are one object each for the process; an earlier case's last tap left
        // them closed (their reopening was posted to that case's looper)
        ReflectionHelpers.setStaticField(com.nd.pptshell.common.util.ClickResponseHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.nd.pptshell.util.ClickResponseHelper.class, "sInstance", null);
    }

    /**
     * Walks the tab bar, the home tab, Mine, the settings list and then the linked screen, all in
     * one case, checking layout as well as words.
     */
    @Test
    @Config(qualifiers = "w320dp-h568dp") // 470dp high leaves the slide no room under the strip, notes and tool bar
    public void tabBarMineAndConnectedScreenShowTheirContent() throws Exception {
        HomeTabContainerActivity container = home();
        ViewGroup tabBar = container.findViewById(R.id.main_foot_layout);
        // Four tabs, each with a top of 0 inside the bar, so none wrapped to a second row.
        assertEquals(4, tabBar.getChildCount());
        for (int i = 0; i < 4; i++) {
            View tab = tabBar.getChildAt(i);
            assertEquals(0, tab.getTop()); // one row
            assertTrue(tab.getWidth() > 0 && tab.getHeight() > 0);
        }
        // The bar's bottom edge equals its parent's height, so it sits flush at the bottom.
        assertEquals(((View) tabBar.getParent()).getHeight(), tabBar.getBottom()); // at the bottom
        // The container hosts each tab as a child activity; the local activity manager's current
        // activity is the one on show.
        Activity homeTab = container.getLocalActivityManager().getCurrentActivity();
        TextView link = homeTab.findViewById(R.id.ll_connect_view);
        assertShows(link, container.getString(R.string.home_link_pc));
        ViewGroup tools = homeTab.findViewById(R.id.ll_recently_tool_container); // the home screen's own tool row
        assertTrue(tools.getChildCount() > 0);
        assertShows(tools.getChildAt(0).findViewById(R.id.tv_tools_text), container.getString(R.string.homepage_resource));

        // Child 3 is the last of the four tabs, the Mine tab; the click's tab switch is posted,
        // hence the idle after it.
        tabBar.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity mine = container.getLocalActivityManager().getCurrentActivity();
        assertTrue(mine instanceof MineActivity);
        assertShows(mine.findViewById(R.id.tv_mine_feedback), mine.getString(R.string.mine_feedback));
        View toolBox = mine.findViewById(R.id.toolbar_view);
        ViewGroup toolRows = toolBox.findViewById(R.id.recycler_view);
        assertTrue(toolBox.getHeight() > 0 && toolRows.getChildCount() > 0);
        mine.findViewById(R.id.rl_tv_mine_setting).performClick();
        // The settings tap starts an activity that Robolectric only records; its intent is taken
        // and built here so its layout exists.
        SettingActivity2 settings = open(SettingActivity2.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView rows = settings.findViewById(R.id.lv_setting);
        // With one header view the first setting row is child 1, so the header count is the index
        // of the first real row.
        View first = rows.getChildAt(rows.getHeaderViewsCount()); // the first row follows the header gap
        assertShows(first.findViewById(R.id.tv_settings_item_title), settings.getString(R.string.tool_tv_quick_transfer_pic));
        View onOff = first.findViewById(R.id.sb_settings_switchButton); // on the title's row, at its right
        // A top above the title's bottom puts the switch on the title's line, and a left past the
        // title's right puts it to the title's right.
        assertTrue(onOff.isShown() && onOff.getTop() < first.findViewById(R.id.tv_settings_item_title).getBottom()
                && onOff.getLeft() > first.findViewById(R.id.tv_settings_item_title).getRight());

        List<File> slides = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            File slide = tmp.newFile("slide" + i + ".png");
            Files.write(slide.toPath(), ("slide " + i).getBytes("UTF-8"));
            slides.add(slide);
        }
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder()).presentation("lesson.pptx", slides);
        // Tab 0 is Home, whose link button the connect helper uses.
        tabBar.getChildAt(0).performClick(); // back to Home, whose button links
        shadowOf(Looper.getMainLooper()).idle();
        MainNewActivity screen = connected(pc);
        TextView pageIndex = screen.findViewById(R.id.tv_page_index);
        // Up to 300 rounds of 20 ms looper time plus a 20 ms sleep, about 6 s of waiting at most,
        // until the index reads 1/3, the first of three pages.
        for (int i = 0; i < 300 && !"1/3".contentEquals(pageIndex.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(3, GlobalParams.pptTotalPageNum);
        assertShows(pageIndex, "1/3");
        View slide = screen.findViewById(R.id.playview);
        assertTrue(slide.isShown() && slide.getHeight() > 0);
        assertShows(screen.findViewById(R.id.btn_right), screen.getString(R.string.host_play_slides));
    }

    @Test
    public void rollCallShowsItsCountChoicesAndStart() throws Exception {
        // Portrait ids: the interactive tab, the portrait tool bar and the portrait count; no
        // range is sent.
        assertRollCallShows(R.id.it_tv, R.id.toolbar_play_view_port, R.id.random_number_port, null);
    }

    @Test
    @Config(qualifiers = "land")
    public void rollCallInLandscapeShowsItsCountChoicesAndStartWithThePcsRange() throws Exception {
        // Landscape ids, and a range in JSON the PC sends after opening its roll call.
        assertRollCallShows(R.id.radio_toolbar_it, R.id.toolbar_play_view_land, R.id.random_number_land,
                "{\"scope_type\":\"open\",\"scope_button_status\":\"all_and_online\"}");
    }

    /**
     * Linked, playing, the interactive tab -> the tool bar's Roll call, the PC opens it (and sends its
     * range, when given): the count opens six choices with their numbers, and Start shows its word,
     * all inside the screen.
     */
    private void assertRollCallShows(int tab, int toolBar, int count, String range) throws Exception {
        // The flow runs home, link, play, then the interactive tab, so the tool bar holding Roll
        // call is laid out before the tap.
        home();
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        MainNewActivity screen = connected(pc);
        ProgramStart.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tool bar comes up with the play
        screen.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // tap looks inside the tool bar for the view saying the roll-call word; a false result
        // fails the case.
        assertTrue(ProgramStart.tap(screen.findViewById(toolBar), screen.getString(R.string.random_people)));
        ProgramStart.pcRollCall(pc, PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_OPEN, ""); // the PC opens its roll call
        // The roll-call screen is taken from the started intents and built, and it is kept in
        // opened for tearDown.
        RandomDrawingActivity drawing = open(RandomDrawingActivity.class, ProgramStart.nextActivity(RandomDrawingActivity.class));
        if (range != null) {
            // The range goes out as the JSON text followed by two NUL characters.
            ProgramStart.pcRollCall(pc, PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_RANDOM_RANGE_BTN, range + "\0\0");
            // Up to 200 rounds of a 10 ms sleep and an idle, about 2 s, until the message has set
            // the static range that the next line requires.
            for (int i = 0; i < 200 && ConstantUtils.randomRange == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(ConstantUtils.randomRange);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawing.findViewById(count).performClick(); // the count opens its choices
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app-wide tap guard re-opens
        ViewGroup choices = drawing.findViewById(R.id.ly_select_num);
        assertEquals(6, choices.getChildCount());
        // Seven passes: for i from 0 to 5 the choice at i must say i + 1, so child 0 says "1" and
        // child 5 says "6"; at i equal to 6 it is the Start button with the start word. Every one
        // must lie inside the screen.
        for (int i = 0; i <= 6; i++) {
            View view = i < 6 ? choices.getChildAt(i) : drawing.findViewById(R.id.random_start);
            assertShows(view, i < 6 ? String.valueOf(i + 1) : drawing.getString(R.string.random_begin));
            assertInside(view);
        }
    }

    @Test
    public void playingToolBarLaserSettingsAndTimerShowTheirWords() throws Exception {
        // Three checks on one linked, playing screen: the tool bar's tab words, the laser's
        // settings and the clock the PC opens.
        home();
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        MainNewActivity screen = connected(pc);
        ProgramStart.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tool bar comes up with the play
        // the playing tool bar's tabs: the other two labelled, the chosen one's label on its tab
        assertShows(screen.findViewById(R.id.it_tv), screen.getString(R.string.host_it_tools));
        assertShows(screen.findViewById(R.id.class_tv), screen.getString(R.string.host_class_tools));
        // Only visibility is checked for the chosen tab's label, not its text.
        assertTrue(screen.findViewById(R.id.tv_tab).isShown());

        // the laser's settings: its colours with their names and the long-press switch
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.LASER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = screen.getWindow().getDecorView();
        ((View) withText(root, "Laser").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(withText(root, screen.getString(R.string.pptshell_toolsetting_string_red)), screen.getString(R.string.pptshell_toolsetting_string_red));
        assertShows(withText(root, screen.getString(R.string.shortcut_laser)), screen.getString(R.string.shortcut_laser));

        // the PC's timer opens the phone's: its two tabs and the stopwatch's Start
        pc.send(PPTShellMajorOrder.ACTION_TIMER.ordinal(), 0, ByteUtil.int2Byte(PPTShellTimerOrder.TICK_TIMER_OPEN.value));
        ClockActivity clock = open(ClockActivity.class, ProgramStart.nextActivity(ClockActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = clock.findViewById(R.id.rg_tab_item_container);
        // Child 0 of the tab group is the stopwatch tab and child 1 the countdown tab.
        assertShows(tabs.getChildAt(0), clock.getString(R.string.clock_stop_watch));
        assertShows(tabs.getChildAt(1), clock.getString(R.string.clock_count_down_timer));
        assertShows(withText(clock.getWindow().getDecorView(), clock.getString(R.string.clock_start)), clock.getString(R.string.clock_start));
    }

    @Test
    public void imageCompareSendAndPreviewShowTheirWordsAndSendWaitsForAPicture() throws Exception {
        // A real 40 by 30 RGB PNG, so the album can decode it as a picture.
        File picture = tmp.newFile("left.png"); // the phone's album holds one picture
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // One album row served by the album provider: the columns are id, file path, display name
        // and modified time, with the picture's path and name.
        LocalVideoToPcTest.AlbumProvider.media = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED});
        LocalVideoToPcTest.AlbumProvider.media.addRow(new Object[]{1L, picture.getPath(), "left.png", 1700000000L});
        // The provider is registered under the media store's authority, so the app's media queries
        // land on that cursor.
        Robolectric.setupContentProvider(LocalVideoToPcTest.AlbumProvider.class, MediaStore.AUTHORITY);
        // Storage permissions are granted so the chooser reads the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        home();
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        connected(pc);
        ProgramStart.play();
        // The IMAGE_CONTRACT command opens the picture chooser.
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.IMAGE_CONTRACT));
        ImageContractBrowseActivity chooser = open(ImageContractBrowseActivity.class, ProgramStart.nextActivity(ImageContractBrowseActivity.class));
        View root = chooser.getWindow().getDecorView();
        TextView send = chooser.findViewById(R.id.tv_image_contract_upload_btn);
        assertShows(send, chooser.getString(R.string.file_transfer_transfer));
        assertShows(chooser.findViewById(R.id.tv_image_contract_inter_preview_btn), chooser.getString(R.string.file_transfer_preview));
        assertInside(send);
        assertFalse(send.isEnabled()); // nothing chosen yet
        // The disabled colour is kept so a later change of colour can be checked.
        int waiting = send.getCurrentTextColor();

        // find returns the first RecyclerView in the chooser's tree, the album grid.
        RecyclerView album = ProgramStart.find(root, RecyclerView.class); // the album tab's grid: the camera, then the picture
        // Up to 300 rounds of 20 ms looper time and a 20 ms sleep until both cells, camera and
        // picture, are laid out.
        for (int i = 0; i < 300 && album.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Ticking the picture's box must enable Send and change its colour.
        ProgramStart.find(album.getChildAt(1), CheckBox.class).performClick();
        assertTrue(send.isEnabled());
        assertTrue(send.getCurrentTextColor() != waiting); // told apart by its colour
    }

    @Test
    public void netDiskSheetsShowTheirActions() throws Exception {
        home();
        // The net disk needs the app online and a user signed in before its tab loads.
        ProgramStart.online();
        ProgramStart.signIn();
        server.add(NetDiskServer.ROOT_ID, "fractions.pptx", 1, 4, "/netdisk/fractions.pptx");

        // Tab 2, the third of four, is the net disk.
        NetDiskMainActivity netDisk = ProgramStart.tab(2, NetDiskMainActivity.class);
        // The list sits inside a pull-to-refresh wrapper; its refreshable view is the ListView
        // with the adapter.
        ListView files = ((PullToRefreshSwipeMenuListView) netDisk.findViewById(R.id.lv_netdisk_list_listview)).getRefreshableView();
        View row = null;
        // The adapter fills only after the server answers, so each round idles, sleeps and asks
        // findRow again, up to 300 rounds.
        for (int i = 0; i < 300 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            row = findRow(files.getAdapter(), "fractions.pptx", files);
        }
        assertNotNull("the net disk lists its file", row);

        // Called directly, as the "+" button would.
        netDisk.showUploadFileDialog(); // what its "+" button does
        // getLatestDialog gives the last dialog shown.
        Dialog plus = ShadowDialog.getLatestDialog();
        GridView kinds = plus.findViewById(R.id.gv_netdisk_upload_gridview);
        // The sheet offers six kinds; kind 0 is built through the adapter and must be the
        // new-folder word.
        assertEquals(6, kinds.getAdapter().getCount());
        View newFolder = kinds.getAdapter().getView(0, null, kinds);
        assertEquals(netDisk.getString(R.string.netdisk_create_file),
                ((TextView) newFolder.findViewById(R.id.iv_netdisk_item_title)).getText().toString());
        // Dismissing first lets the check below tell the new sheet from this one.
        plus.dismiss();

        // The row clicked is the one findRow built from the adapter.
        row.findViewById(R.id.iv_netdisk_item_file_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more != plus && more.isShowing());
        ListView actions = more.findViewById(R.id.lv_netdisk_operate_listview);
        assertTrue(actions.getAdapter().getCount() > 0);
        View action = actions.getAdapter().getView(0, null, actions);
        assertTrue(((TextView) action.findViewById(R.id.tv_netdisk_operate_name)).getText().length() > 0);
        // The "more" sheet's title is the file's name.
        assertEquals("fractions.pptx", ((TextView) more.findViewById(R.id.iv_net_disk_operate_title)).getText().toString());
        more.dismiss();
    }

    @Test
    public void recordControlAndRecordedLessonShowTheirWords() throws Exception {
        home();
        // The video is 2048 zero bytes; only its name, length and size are shown.
        File video = tmp.newFile("Fractions lesson.mp4"); // a recorded lesson (the host's recorder writes no video)
        Files.write(video.toPath(), new byte[2048]);
        RecordLessonInfo lesson = new RecordLessonInfo();
        lesson.setSavePath(video.getPath());
        // 75 must read "01:15", one minute and fifteen seconds.
        lesson.setDuration(75);
        // 2048 bytes must read "2.00KB", since 2048 / 1024 = 2.00. The record goes into the
        // database before the list opens.
        lesson.setSize(2048L);
        ((RecordLessonInfoDao) DbManager.getDao(RecordLessonInfo.class)).insert(lesson);

        // recordControl gives the recording's control dialog; its Stop opens the recorded lessons.
        Dialog control = ProgramStart.recordControl();
        View stop = control.findViewById(R.id.tv_stop);
        assertShows(stop, control.getContext().getString(R.string.video_record_stop));
        assertInside(stop);
        stop.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the stop tap's 500 ms block is lifted
        RecordLessonListActivity list = open(RecordLessonListActivity.class, ProgramStart.nextActivity(RecordLessonListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_data_list);
        // Up to 300 rounds until the list shows its first row.
        for (int i = 0; i < 300 && rows.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        View row = rows.getChildAt(0);
        assertShows(row.findViewById(R.id.tv_name), "Fractions lesson.mp4");
        assertShows(row.findViewById(R.id.tv_duration), "01:15");
        assertShows(row.findViewById(R.id.tv_size), "2.00KB");
        assertTrue(((TextView) row.findViewById(R.id.tv_date_time)).getText().length() > 0);
        // one row: the picture (its play sign and length on it), the texts, then the more control
        View[] inRow = {row.findViewById(R.id.iv_cover), row.findViewById(R.id.iv_play), row.findViewById(R.id.tv_duration),
                row.findViewById(R.id.tv_name), row.findViewById(R.id.tv_date_time), row.findViewById(R.id.tv_size), row.findViewById(R.id.iv_more)};
        // Each of the seven views must be shown, sized and inside the screen.
        for (View view : inRow) {
            assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            assertInside(view);
        }
        // Entries 0, 3 and 6 are the cover, the name and the more control; right edges not past
        // the next one's left put them left to right.
        assertTrue(onScreen(inRow[0]).right <= onScreen(inRow[3]).left && onScreen(inRow[3]).right <= onScreen(inRow[6]).left);
    }

    @Test
    public void recordFloatWindowShowsItsTimeAndMenuWords() throws Exception {
        home();
        ShadowSettings.setCanDrawOverlays(true); // the user lets the app float; the record settings' float window is on by default
        ProgramStart.recordControl(); // the recording's start opened the float window over the screen
        View window = null;
        // Of the views added to the window manager, the last float-window view is kept; with none,
        // window stays null.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            window = view instanceof RecordFloatWindowView ? view : window;
        }
        TextView duration = window.findViewById(R.id.tv_duration);
        // The time reads as two digits, a colon and two digits, as in "00:00".
        assertTrue(duration.isShown() && duration.getWidth() > 0 && duration.getText().toString().matches("\\d\\d:\\d\\d"));
        // The stop entry is found by its word inside the stop button's layout.
        View stop = ProgramStart.find(window.findViewById(R.id.ll_stop_button), window.getContext().getString(R.string.video_record_stop));
        assertFalse(stop.isShown()); // the menu opens with the time button
        window.findViewById(R.id.rl_time_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertShows(stop, window.getContext().getString(R.string.video_record_stop));
        assertShows(window.findViewById(R.id.tv_pause_or_resume), window.getContext().getString(R.string.lesson_pause));
        assertInside(stop);
        // Tapping stop by its word ends the recording, and after an idle the float window must be
        // off the window manager.
        assertTrue(ProgramStart.tap(window, window.getContext().getString(R.string.video_record_stop))); // the recording ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(window.isAttachedToWindow());
    }

    /** Wholly inside the screen. */
    private static void assertInside(View view) {
        // On failure the message is the view's rectangle on the screen.
        assertTrue(onScreen(view).toString(), ProgramStart.showsInside(view));
    }


    /**
     * One file comes from the PC and one is shared to the PC from another app; both must appear in
     * the transfer list.
     */
    @Test
    public void fileTransferListShowsSentAndReceivedRecords() throws Exception {
        home();
        ProgramStart.online();
        pc = ProgramStart.connectPc(tmp.newFolder("pc"));
        // The phone's receive folder, ending in a separator, is set before the PC sends.
        FilePathUtils.TRANSFER_FILE_RECV_PATH = tmp.newFolder("receive").getPath() + File.separator;
        File marks = tmp.newFile("marks.xlsx");
        Files.write(marks.toPath(), new byte[2048]);
        // The PC sends marks.xlsx as a common file.
        pc.sendFileToPhone(marks, 8, PPTShellFileType.FILE_TYPE_COMMON_FILE.getValue());
        File plan = tmp.newFile("plan.docx");
        Files.write(plan.toPath(), new byte[4096]);
        // A system share of plan.docx, addressed to the share sheet by class.
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/msword").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(plan))
                .setClass(RuntimeEnvironment.getApplication(), FileTransferSysShareActivity.class);
        FileTransferSysShareActivity sheet = open(FileTransferSysShareActivity.class, share);
        // Choosing the PC on the sheet opens the transfer list, taken from the sheet's started
        // intents.
        sheet.findViewById(R.id.rl_file_transfer_share_to_pc).performClick();
        FileTransferListActivity list = open(FileTransferListActivity.class, shadowOf(sheet).getNextStartedActivity());
        ListView records = list.findViewById(R.id.lv_file_transfer_record_list);
        List<String> shown = new ArrayList<>();
        // Up to 300 rounds of 50 ms looper time and a 20 ms sleep; each round clears and
        // recollects the shown texts, stopping once both names appear.
        for (int i = 0; i < 300 && !(shown.contains("marks.xlsx") && shown.contains("plan.docx")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            shown.clear();
            texts(records, shown);
        }
        // The message lists what was shown when the names were missing.
        assertTrue(shown.toString(), shown.contains("marks.xlsx") && shown.contains("plan.docx"));
    }

    /** The texts a view shows on the screen, its children's included. */
    private static void texts(View view, List<String> into) {
        // isShown is false when the view or any ancestor is hidden, so a hidden branch adds
        // nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // A shown TextView adds its text even when empty, so the list can hold empty strings.
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The shown view that says the text. */
    private static View withText(View view, String text) {
        // contentEquals compares the characters, so styled text matches as well.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order; the loop's instanceof check makes a plain view return null
        // at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findRow(ListAdapter adapter, String name, ListView list) {
        // A list with no adapter yet gives null, which the polling reads as not found yet.
        if (adapter == null) {
            return null;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with no view to reuse builds a new row each call, so the row returned is not
            // one on screen; rows without a file-name view are passed over.
            View row = adapter.getView(i, null, list);
            TextView title = row == null ? null : (TextView) row.findViewById(R.id.tv_netdisk_item_file_name);
            if (title != null && name.contentEquals(title.getText())) {
                return row;
            }
        }
        return null;
    }

    /** Shown: visible on the screen, laid out with a size, and saying the text. */
    private static void assertShows(View view, String text) {
        // The view must be a TextView, or the cast throws after the size check.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertEquals(text, ((TextView) view).getText().toString());
    }

    /** The launcher's start, to the home screen (through the first-run guide when it shows). */
    private HomeTabContainerActivity home() throws Exception {
        // start runs the launcher; home goes on to the container, past the guide when it shows.
        ProgramStart.start();
        HomeTabContainerActivity container = ProgramStart.home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the home screen's delayed part
        return container;
    }

    /** The connected screen the link opens, closed with the case (its tools hear the commands posted later). */
    private MainNewActivity connected(PcStandIn pc) throws Exception {
        // The controller is kept so tearDown closes the screen with the case.
        ActivityController<MainNewActivity> screen = ProgramStart.connect(pc);
        opened.add(screen);
        return screen.get();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the layout is measured
        // before the checks.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }
}
