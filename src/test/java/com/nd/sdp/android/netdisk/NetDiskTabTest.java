/*
 * Runs the home screen's Net disk tab under Robolectric against the local net disk server. Each
 * case seeds server entries first, then opens the tab, acts through small UI helpers, and polls
 * until the list or the server shows the result. The fields netDisk and list are set by
 * openTheTab, and every row lookup reads list. The search case points list at the search screen
 * instead. Waiting is done by idle, which sleeps and advances the main looper, and the static
 * MediaStoreProvider rows feed the upload pickers.
 */
package com.nd.sdp.android.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.common.view.floatview.FloatView;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.servers.NetDiskServer;
import com.nd.pptshell.slidemenu.privacy.PrivacyManager;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.user.ProgramStart;
import com.nd.sdp.android.netdisk.common.Variable;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskAudioListActivity;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskDocListActivity;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskFileListActivity;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskMainActivity;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskSearchActivity;
import com.nd.sdp.android.netdisk.ui.view.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.nd.smartcan.accountclient.UCManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Net disk tab of the home screen, signed in: the list shows the net disk's new contents after
 * each change made from it (files moved or deleted, one or several chosen, included), and documents
 * picked with "+" are uploaded into the folder shown; its search lists the files with the word.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiskTabTest {
    /**
     * One server is shared by all cases, so the upload cases measure against counts or names taken
     * just before the upload rather than assuming an empty root.
     */
    private final NetDiskServer server = LocalServers.COURSEWARE;
    private NetDiskMainActivity netDisk;
    /**
     * The inner list of the pull-to-refresh view. row, shown, awaitRow, choose and more all read
     * it, so it must be set before they run.
     */
    private ListView list;

    @Before
    public void startSignedIn() throws Exception {
        // Runs before every case. Opening the tab is left to each case so it can add server
        // entries before the first list load.
        ProgramStart.start();
        PrivacyManager.setConfirmed(true); // the consent asked on the first start was given
        ProgramStart.online();
        ProgramStart.signIn();
    }

    /** The home screen's Net disk tab. */
    private void openTheTab() throws Exception {
        netDisk = ProgramStart.tab(2, NetDiskMainActivity.class);
        // getRefreshableView gives the plain ListView whose adapter items are FileItem rows.
        list = ((PullToRefreshSwipeMenuListView) netDisk.findViewById(R.id.lv_netdisk_list_listview)).getRefreshableView();
    }

    @After
    public void tearDown() throws Exception {
        idle(50); // the last tap's block is lifted (taps within 500 ms of the last are ignored)
        ProgramStart.disconnect(null); // the next case opens the home screen of its own start
        // Clears the account signed in by startSignedIn.
        UCManager.getInstance().logoutForce();
        Variable.isLogin = false; // as a new process starts: the next case's tab loads its list for the user
    }

    @Test
    public void theListShowsEachChange() throws Exception {
        // Files are added with 1, 11 and a path, folders with 0, 0 and null. The value returned
        // carries the new entry's identifier.
        server.add(NetDiskServer.ROOT_ID, "plan.docx", 1, 11, "/netdisk/plan.docx");
        openTheTab();
        awaitRow("plan.docx", true);

        // "+" -> folder: "Field trip"
        plus(0);
        name("Field trip");
        awaitRow("Field trip", true);

        // the document's "more" -> rename
        more("plan.docx", 2);
        name("lesson plan.docx");
        awaitRow("lesson plan.docx", true);
        // The old name must also disappear, which shows the row was renamed rather than copied.
        awaitRow("plan.docx", false);

        // the document's "more" -> delete
        more("lesson plan.docx", 3);
        // Delete first shows a confirm dialog, and the list only changes after its confirm button
        // is tapped.
        button(ShadowDialog.getLatestDialog(), netDisk.getString(R.string.dlg_confirm));
        awaitRow("lesson plan.docx", false);

        // rows open again: the folder's row opens it
        idle(50);
        // getView with a null convertView builds a fresh row for the click. The position comes
        // from row(), so it matches the adapter's current order.
        list.performItemClick(list.getAdapter().getView(row("Field trip"), null, list), row("Field trip"), 0);
        idle(10);
        // Searches the title bar's views for the folder's name, which proves the folder was
        // entered.
        assertNotNull(text(netDisk.findViewById(R.id.tb_netdisk_main_titleBar), "Field trip"));
    }

    /** Finger touches: a tap on a folder's row opens it; a swipe to the left on a file's row shows its Delete, which deletes that file only. */
    @Test
    public void aTapOpensAFolderAndASwipeShowsTheDeleteOfThatFile() throws Exception {
        // The folder's identifier is kept as the parent of the two files and for the server check
        // at the end.
        String trip = server.add(NetDiskServer.ROOT_ID, "Museum trip", 0, 0, null).identifier;
        for (String name : new String[]{"tickets.pdf", "route.png"}) {
            server.add(trip, name, 1, 11, "/netdisk/" + name);
        }
        openTheTab();
        awaitRow("Museum trip", true);

        idle(50);
        // Touches the middle of the folder's visible row, so shown must find it inside the visible
        // range.
        ProgramStart.finger(shown("Museum trip"), 0.5f, 0.5f);
        awaitRow("route.png", true);
        idle(50);
        // The row view is taken before the swipe because the Delete is then looked up inside this
        // same row.
        View row = shown("tickets.pdf");
        ProgramStart.finger(row, 0.8f, 0.2f);
        idle(1);
        View delete = ProgramStart.find(row, netDisk.getString(R.string.global_delete));
        // The Delete must lie inside the visible area, not merely exist in the row.
        assertTrue(ProgramStart.showsInside(delete));
        ProgramStart.finger(delete, 0.5f, 0.5f);
        idle(1);
        button(ShadowDialog.getLatestDialog(), netDisk.getString(R.string.dlg_confirm));
        awaitRow("tickets.pdf", false);
        // Checks the server, not the list, so only tickets.pdf is gone and route.png is kept.
        assertEquals("[route.png]", names(trip));
    }

    @Test
    public void documentsUploadIntoTheRoot() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        for (String name : new String[]{"notes.doc", "homework.docx"}) {
            File doc = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(doc)) {
                out.write(("text of " + name).getBytes("UTF-8"));
            }
            // Values are laid out as path, name, size and date, the column order MatrixCursor
            // expects from the projection in query.
            MediaStoreProvider.files.add(new Object[]{doc.getPath(), name, doc.length(), 1700000000L});
        }
        // Registers the provider under the media store authority, so the picker's queries reach
        // these rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The storage permission is granted before the tab opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openTheTab();

        int before = server.children(NetDiskServer.ROOT_ID, "file").size(); // the other case's files are there too
        plus(5); // "+" -> documents
        // Robolectric only records the started intent, so the document picker is built from it by
        // hand.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NetDiskDocListActivity docs = Robolectric.buildActivity(NetDiskDocListActivity.class, pick).setup().get();
        idle(20);
        ExpandableListView groups = (ExpandableListView) docs.findViewById(R.id.lv_netdisk_doc_list_listview);
        // Group 0 is expanded so its child rows exist and can be clicked.
        groups.expandGroup(0);
        idle(1);
        // Clicks every child of the first group, which here holds both written documents.
        for (int i = 0; i < groups.getExpandableListAdapter().getChildrenCount(0); i++) {
            groups.getExpandableListAdapter().getChildView(0, i, false, null, groups).performClick();
        }
        docs.findViewById(R.id.bt_netdisk_upload_btn).performClick();
        // Polls for up to 250 idle steps and stops as soon as two more files are on the server.
        for (int i = 0; i < 250 && server.children(NetDiskServer.ROOT_ID, "file").size() < before + 2; i++) {
            idle(1);
        }
        assertEquals(before + 2, server.children(NetDiskServer.ROOT_ID, "file").size());
        // back from the transfer list the upload opened, and from the documents, to the tab
        shadowOf(docs).receiveResult(shadowOf(docs).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The picker must finish with RESULT_OK after the transfer list returns.
        assertEquals(Activity.RESULT_OK, shadowOf(docs).getResultCode());
        // Hands the pick result back to the tab, which then reloads and lists the uploads.
        shadowOf(netDisk).receiveResult(pick, Activity.RESULT_OK, null);
        awaitRow("notes.doc", true);
        awaitRow("homework.docx", true);
    }

    /** Audio checked, then the folder chooser left with back, then another checked: what goes up is what the list shows checked. */
    @Test
    public void theAudioShownCheckedIsUploaded() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        for (String name : new String[]{"song.mp3", "speech.mp3"}) {
            File audio = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(audio)) {
                out.write(("sound of " + name).getBytes("UTF-8"));
            }
            MediaStoreProvider.files.add(new Object[]{audio.getPath(), name, audio.length(), 1700000000L});
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        openTheTab();

        plus(4); // "+" -> audio
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so the picker's pause, stop, restart and resume can be driven
        // around the chooser.
        ActivityController<NetDiskAudioListActivity> screen = Robolectric.buildActivity(NetDiskAudioListActivity.class, pick).setup();
        NetDiskAudioListActivity audio = screen.get();
        idle(20);
        ListView rows = (ListView) audio.findViewById(R.id.lv_netdisk_audio_list_listview);
        // Clicking row 0 checks the first audio file.
        rows.getAdapter().getView(0, null, rows).performClick();
        // "Send to" opens the folder chooser; back from it
        audio.findViewById(R.id.tv_netdisk_upload_dir_path).performClick();
        // The intent the chooser was started with, used to deliver its cancelled result.
        Intent chooser = shadowOf(audio).getNextStartedActivityForResult().intent;
        // The picker is paused and stopped first, in the same order as when another screen covers
        // it, so the result arrives during a real return.
        screen.pause().stop();
        shadowOf(audio).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        screen.restart().resume();
        idle(20);
        // Row 1 is clicked only if it is not already checked, because a click on a checked row
        // would uncheck it.
        if (!checked(rows, 1)) {
            rows.getAdapter().getView(1, null, rows).performClick();
        }
        List<String> shown = new ArrayList<>();
        // Collects the display names of every row the list shows checked and sorts them for
        // comparison.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (checked(rows, i)) {
                shown.add(((FileItem) rows.getAdapter().getItem(i)).getDisplayName());
            }
        }
        Collections.sort(shown);
        String before = names(NetDiskServer.ROOT_ID); // the other cases' files are there too
        audio.findViewById(R.id.bt_netdisk_upload_btn).performClick();
        // Waits for "speech" in the server names, which hold names without the extension.
        for (int i = 0; i < 250 && !names(NetDiskServer.ROOT_ID).contains("speech"); i++) {
            idle(1);
        }
        idle(100); // any other upload is done too
        List<String> uploaded = new ArrayList<>();
        for (NetDiskServer.Entry entry : server.children(NetDiskServer.ROOT_ID, "file")) {
            // Substring test on the bracketed name list. With before "[a, b]", an entry named
            // "speech" is new.
            if (!before.contains(entry.name)) {
                uploaded.add(entry.name + ".mp3"); // the net disk names it without its extension
            }
        }
        Collections.sort(uploaded);
        // Both lists are sorted, so the order of uploads does not matter.
        assertEquals(shown.toString(), uploaded.toString());
    }

    @Test
    public void movedFilesAreListedInTheTargetFolderOnly() throws Exception {
        // The target folder is created in the root next to the three files.
        String term = server.add(NetDiskServer.ROOT_ID, "Spring term", 0, 0, null).identifier;
        for (String name : new String[]{"map.pdf", "poem.txt", "quiz.docx"}) {
            server.add(NetDiskServer.ROOT_ID, name, 1, 11, "/netdisk/" + name);
        }
        openTheTab();
        awaitRow("quiz.docx", true);

        more("map.pdf", 0); // the row's "more" -> move
        // The single-file move goes through the same folder chooser as the multi-select move.
        moveInto("Spring term");
        // The moved file must leave the root list after the tab gets the chooser's result.
        awaitRow("map.pdf", false);

        choose("poem.txt", "quiz.docx");
        // The bottom bar's move button acts on the two checked rows.
        netDisk.findViewById(R.id.tv_netdisk_main_move).performClick();
        moveInto("Spring term");
        awaitRow("poem.txt", false);
        awaitRow("quiz.docx", false);
        // The server's view of the folder, sorted, must hold all three moved files.
        assertEquals("[map.pdf, poem.txt, quiz.docx]", names(term));

        idle(50); // the folder's row opens it: the three are there
        awaitRow("Spring term", true);
        // Clicking the folder's row enters it, and the list must then show the three files.
        list.performItemClick(list.getAdapter().getView(row("Spring term"), null, list), row("Spring term"), 0);
        awaitRow("map.pdf", true);
        awaitRow("poem.txt", true);
        awaitRow("quiz.docx", true);
    }

    @Test
    public void twoChosenFilesAreDeleted() throws Exception {
        for (String name : new String[]{"old test.docx", "draft.docx"}) {
            server.add(NetDiskServer.ROOT_ID, name, 1, 11, "/netdisk/" + name);
        }
        openTheTab();
        awaitRow("draft.docx", true);

        // Multi-select mode, then the two check areas, so the bottom bar's delete acts on both.
        choose("old test.docx", "draft.docx");
        netDisk.findViewById(R.id.tv_netdisk_main_delete).performClick();
        idle(1);
        button(ShadowDialog.getLatestDialog(), netDisk.getString(R.string.dlg_confirm));
        awaitRow("old test.docx", false);
        awaitRow("draft.docx", false);
        // The message prints the root's remaining names if any .docx is still there.
        assertFalse(names(NetDiskServer.ROOT_ID), names(NetDiskServer.ROOT_ID).contains(".docx"));
    }

    @Test
    public void searchListsTheFilesWithTheWord() throws Exception {
        for (String name : new String[]{"weather report.pdf", "timetable.xlsx"}) {
            server.add(NetDiskServer.ROOT_ID, name, 1, 11, "/netdisk/" + name);
        }
        openTheTab();
        awaitRow("timetable.xlsx", true);

        netDisk.findViewById(R.id.tv_netdisk_main_search).performClick();
        NetDiskSearchActivity search = ProgramStart.open(NetDiskSearchActivity.class);
        EditText word = (EditText) search.findViewById(R.id.et_netdisk_search);
        assertTrue(ProgramStart.showsInside(word));
        // The search screen's Cancel must be visible as well as the word field.
        assertTrue(ProgramStart.showsInside(ProgramStart.find(search.getWindow().getDecorView(), search.getString(R.string.global_cancel))));
        word.setText("report");
        // The search action key is what starts the query, not the typed text alone.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // From here on list is the search screen's list, so awaitRow and row read the results.
        list = ((PullToRefreshSwipeMenuListView) search.findViewById(R.id.lv_netdisk_list_listview)).getRefreshableView();
        awaitRow("weather report.pdf", true);
        // row returns -1 when no FileItem has that display name.
        assertEquals(-1, row("timetable.xlsx"));
    }

    /** The title bar's multi-select button, and the check boxes of those rows. */
    private void choose(String... names) throws Exception {
        // idle(50) advances the looper by 50 × 20 = 1000 ms, past the 500 ms block on taps after
        // the last tap.
        idle(50);
        for (String name : names) {
            // Rows are looked up by position, so each must be present before choosing.
            awaitRow(name, true); // after a move the list may still be loading again
        }
        ((TitleBar) netDisk.findViewById(R.id.tb_netdisk_main_titleBar)).getRightButton().performClick();
        idle(1);
        for (String name : names) {
            // The click goes on the row's space view, the part of the row that toggles its check.
            list.getAdapter().getView(row(name), null, list).findViewById(R.id.v_netdisk_item_space).performClick();
        }
    }

    /** Whether the row shows its check box checked. */
    private static boolean checked(ListView rows, int row) {
        // getView with a null convertView binds a fresh row, so the check box reflects the
        // adapter's current state.
        return ((CheckBox) rows.getAdapter().getView(row, null, rows).findViewById(R.id.cb_netdisk_item_file_check)).isChecked();
    }

    /** In the folder chooser the move opened: the folder's row, then "Move here"; its result back to the tab. */
    private void moveInto(String folder) throws Exception {
        NetDiskFileListActivity chooser = ProgramStart.open(NetDiskFileListActivity.class);
        ListView folders = ((PullToRefreshSwipeMenuListView) chooser.findViewById(R.id.lv_netdisk_list_listview)).getRefreshableView();
        // Waits for up to 200 steps until the chooser lists the folder.
        for (int i = 0; i < 200 && ProgramStart.row(folders, folder) < 0; i++) {
            idle(1);
        }
        idle(50);
        int row = ProgramStart.row(folders, folder);
        // Clicking the folder's row moves the chooser into that folder before confirming.
        folders.performItemClick(folders.getAdapter().getView(row, null, folders), row, 0);
        idle(20);
        // The confirm view id is spelled as in the layout.
        chooser.findViewById(R.id.bt_netdisk_list_comfirm).performClick();
        // Polls until the chooser finishes, which happens once the move request completes.
        for (int i = 0; i < 250 && !chooser.isFinishing(); i++) {
            idle(1);
        }
        assertTrue("the chooser stays open", chooser.isFinishing());
        // Robolectric does not route the result, so the chooser's code and data are passed to the
        // tab by hand.
        shadowOf(netDisk).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** The server's files in that folder, by name. */
    private String names(String folderId) {
        // Only entries of type "file" are listed, so subfolders never appear.
        List<String> names = new ArrayList<>();
        for (NetDiskServer.Entry entry : server.children(folderId, "file")) {
            names.add(entry.name);
        }
        Collections.sort(names);
        // The sorted list prints as "[a, b]", the form the assertions compare against.
        return names.toString();
    }

    /** Taps "+" and the upload dialog's entry at that position. */
    private void plus(int position) throws Exception {
        idle(50);
        // The "+" is a floating view found anywhere in the tab's window.
        FloatView plus = ProgramStart.find(netDisk.getWindow().getDecorView(), FloatView.class);
        assertNotNull(plus);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart is a tap, sent straight to the view's
        // touch handler.
        plus.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        plus.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1);
        // The upload dialog lays its entries out in a grid, searched for inside the latest dialog.
        AdapterView<?> grid = ProgramStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.GridView.class);
        // The position is passed as both the position and the id of the click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle(1);
    }

    /** Types the name into the name dialog and confirms it. */
    private void name(String name) throws Exception {
        // The name dialog is the most recently shown dialog, from "+" folder or from rename.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_net_disk_dialog_name)).setText(name);
        button(dialog, netDisk.getString(R.string.dlg_confirm));
    }

    /** Opens the row's "more" menu and picks the action at that position. */
    private void more(String name, int action) throws Exception {
        idle(50);
        // Opens the row's "more" icon, which shows a dialog listing the row's actions.
        list.getAdapter().getView(row(name), null, list).findViewById(R.id.iv_netdisk_item_file_more).performClick();
        idle(1);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_netdisk_operate_listview);
        // The action index picks the entry: 0 move, 2 rename, 3 delete as used by the cases.
        actions.performItemClick(actions.getAdapter().getView(action, null, actions), action, action);
        idle(1);
    }

    /**
     * Index of the first FileItem with that display name, or -1 if none. Other adapter items, such
     * as headers, are skipped.
     */
    private int row(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FileItem && name.equals(((FileItem) item).getDisplayName())) {
                return i;
            }
        }
        return -1;
    }

    /** The row of that name as the list shows it. */
    private View shown(String name) {
        // The row must be on screen, because only visible rows have child views.
        assertTrue(name, row(name) >= list.getFirstVisiblePosition() && row(name) <= list.getLastVisiblePosition());
        // Children are numbered from the first visible row: with first visible 3 and row 5, child
        // 2 is returned.
        return list.getChildAt(row(name) - list.getFirstVisiblePosition());
    }

    /** Waits until the list has (or no longer has) a row of that name. */
    private void awaitRow(String name, boolean shown) throws Exception {
        // Polls for up to 200 steps, about 4 s real and 4 s of looper time, and stops as soon as
        // the state matches.
        for (int i = 0; i < 200 && (row(name) >= 0) != shown; i++) {
            idle(1);
        }
        // The name is the message, so a failure shows which row was wrong.
        assertEquals(name, shown, row(name) >= 0);
    }

    private static void button(Dialog dialog, String label) throws Exception {
        // Searches the dialog's whole view tree for a TextView with that label.
        TextView button = text(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
        // Gives the click's work five looper steps to run.
        idle(5);
    }

    /** The view showing that text, or null. */
    private static TextView text(View view, String text) {
        // contentEquals compares any CharSequence, including styled text, by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first, so the first match in child order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // Real sleep lets background threads such as network calls progress. The looper then
            // runs main-thread tasks due within the next 20 ms.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The phone's media store: the documents on the phone. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so rows added by one case stay visible to later queries in the same process.
         */
        static final List<Object[]> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Nothing needs loading, so creation always succeeds.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns come from the caller's projection, and each stored row fills them in its own
            // order.
            MatrixCursor cursor = new MatrixCursor(projection); // path, name, size, date: the files of the extensions asked
            for (Object[] file : files) {
                // replaceAll strips everything up to the last dot, so "/x/notes.doc" gives "doc".
                // The row is kept only if the selection contains "%doc')", and "%docx')" does not
                // match "doc".
                if (selection.contains("%" + file[0].toString().replaceAll(".*\\.", "") + "')")) {
                    cursor.addRow(file);
                }
            }
            return cursor;
        }

        /**
         * Only query returns data. getType, insert, delete and update return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
