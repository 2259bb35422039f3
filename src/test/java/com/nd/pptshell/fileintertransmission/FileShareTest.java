/*
 * Drives each way a file moves between phone and PC from end to end. Activities are built from the
 * intents other apps would send, and taps go through the real views and dialogs. waitFor spins the
 * main looper until the PcStandIn has the bytes, or until a transfer record in the database reads
 * COMPLETE. Files sent to the PC are compared byte for byte with what it received. Files from the
 * PC are compared with the copy under TRANSFER_FILE_RECV_PATH. tearDown gives the looper a second,
 * then drops the link, clears the play-after-transfer flag and removes sticky EventBus events.
 */
package com.nd.pptshell.fileintertransmission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.bean.RecentlyTool;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.daoutil.TransferRecordDaoUtil;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferListActivity;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferRecordPicListActivity;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferRecordPicViewActivity;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferShareActivity;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferSysOpenActivity;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferSysShareActivity;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.tools.transferppt.model.TransferStatus;
import com.nd.pptshell.tools.transferppt.view.CourseLocalPreviewActivity;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.PPTShellFileType;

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
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Files between the phone and the PC from where the program starts them, after the launcher and a
 * link to the PC stand-in: a file shared from another app (the system share sheet's entry) goes to
 * the PC through the transfer list and is recorded; the other entries from other apps (open, send);
 * a presentation sent to play from the local courseware preview ("play on the PC") reaches the PC,
 * is recorded, and the connected screen opens to play it; a file from the PC is saved and recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class FileShareTest {
    /**
     * Each case gets fresh files here. pcDir, a folder inside it, is handed to connectPc.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;
    private File pcDir;

    @Before
    public void startAndLink() throws Exception {
        ProgramStart.start();
        ProgramStart.online(); // off Wi-Fi a traffic prompt comes first
        pcDir = tmp.newFolder("pc");
        pc = ProgramStart.connectPc(pcDir);
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app-wide tap guard re-opens
        ProgramStart.disconnect(pc);
        // This static flag is asserted true by the play case, so it is cleared for the cases after
        // it.
        ConstantUtils.IS_PLAY_PPT_AFTER_TRANSFER_PPT_TO_PC = false;
        // EventBus hands sticky events to subscribers that register later, so any left over would
        // reach the next case's screens.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Polls for up to 15 s. Each round checks the condition, advances the main looper 50 ms, fails
     * with "timed out" once past the deadline, and sleeps 20 ms. A condition that is already true
     * returns before any looper time passes.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Byte i is i*7 cut to a byte: for example, i = 37 gives 259, which is stored as 3. The
     * content varies instead of being all zero. TemporaryFolder throws if the name was already
     * made in this case.
     */
    private File file(String name, int size) throws Exception {
        File f = tmp.newFile(name);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 7);
        }
        Files.write(f.toPath(), data);
        return f;
    }

    /**
     * Scans every stored record and returns the first whose name matches exactly, or null when
     * none does.
     */
    private static TransferRecordInfo record(String name) {
        List<TransferRecordInfo> records = TransferRecordDaoUtil.getTransferRecordInfoList();
        for (TransferRecordInfo r : records) {
            if (name.equals(r.getTFileName())) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void aFileSharedFromAnotherAppGoesToThePcAndIsRecorded() throws Exception {
        // 40 * 1024 + 3 = 40963 bytes, not a multiple of 1024.
        final File doc = file("plan.docx", 40 * 1024 + 3);
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/msword")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(doc));
        // setClass points the share intent straight at the share sheet, as the system chooser
        // would.
        share.setClass(RuntimeEnvironment.getApplication(), FileTransferSysShareActivity.class);
        FileTransferSysShareActivity sheet = Robolectric.buildActivity(FileTransferSysShareActivity.class, share).setup().get();
        // Tapping the to-PC row is expected to start FileTransferListActivity, whose intent the
        // next lines take from the shadow.
        sheet.findViewById(R.id.rl_file_transfer_share_to_pc).performClick();

        Intent list = shadowOf(sheet).getNextStartedActivity();
        assertEquals(FileTransferListActivity.class.getName(), list.getComponent().getClassName());
        // The list is set up from the exact intent the sheet started, so it gets every extra the
        // sheet put in.
        Robolectric.buildActivity(FileTransferListActivity.class, list).setup();
        // got keeps the received file across polls. awaitReceivedFile is called again, with 20
        // each time, only while nothing has arrived.
        final File[] got = new File[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (got[0] == null) {
                    got[0] = pc.awaitReceivedFile(20);
                }
                TransferRecordInfo r = record("plan.docx");
                // Both must hold: the PC has the file, and the phone's record is COMPLETE. The
                // state is compared with the enum's ordinal.
                return got[0] != null && r != null && r.getTTransferState() == TransferStatus.COMPLETE.ordinal();
            }
        });
        // The PC's copy must match the shared file byte for byte.
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(got[0].toPath()));
    }

    /** PPT to the PC and play, from the local courseware preview's play button ("play on the PC"). */
    @Test
    public void aPresentationSentToPlayIsRecordedAndOpensTheConnectedScreen() throws Exception {
        // Storage permissions are granted before the file is written under TRANSFER_FILE_RECV_PATH
        // and the local list is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File ppt = new File(FilePathUtils.TRANSFER_FILE_RECV_PATH, "class.pptx"); // a courseware received before
        // The receive folder may not exist yet.
        ppt.getParentFile().mkdirs();
        // A zip holding one slide entry, the same shape the preview test builds.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ppt))) {
            out.putNextEntry(new ZipEntry("ppt/slides/slide1.xml"));
            out.write("<p:sld><a:t>Fractions</a:t></p:sld>".getBytes("UTF-8"));
            out.closeEntry();
        }
        // the local courseware list (the courseware tab's local courseware button), its row tapped
        final ListView courses = ProgramStart.localCourses().findViewById(R.id.lv_local_course);
        // The wait is for exactly one row, class.pptx.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return courses.getAdapter() != null && courses.getAdapter().getCount() == 1;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps closer than 500 ms are dropped
        // The item click goes through the list's listener with the row's view at position 0, and
        // is expected to open the local preview.
        courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
        final CourseLocalPreviewActivity preview = ProgramStart.open(CourseLocalPreviewActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the play button is VISIBLE; only then is it tapped.
                return preview.findViewById(R.id.rl_play).getVisibility() == View.VISIBLE;
            }
        });
        preview.findViewById(R.id.rl_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps closer than 500 ms are dropped
        // The dialog's option whose whole text is lp_sync_to_pc_play is tapped, matched by the
        // private click below.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), preview.getString(R.string.lp_sync_to_pc_play)));

        // The same keep-what-arrived pattern as in the share case.
        final File[] got = new File[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (got[0] == null) {
                    got[0] = pc.awaitReceivedFile(20);
                }
                // The record only needs to exist here; its state is checked after the wait.
                return got[0] != null && record("class.pptx") != null;
            }
        });
        // The PC's copy must match the courseware file byte for byte.
        assertArrayEquals(Files.readAllBytes(ppt.toPath()), Files.readAllBytes(got[0].toPath()));
        assertEquals(TransferStatus.COMPLETE.ordinal(), (int) record("class.pptx").getTTransferState());

        // the progress dialog, at 100, opens the connected screen to play what was sent
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek doesn't consume the intent, so the getNextStartedActivity below still sees
                // the same one.
                return shadowOf(preview).peekNextStartedActivity() != null;
            }
        });
        assertEquals(MainNewActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // By the time the connected screen is started, the play-after-transfer flag reads true;
        // tearDown clears it.
        assertTrue(ConstantUtils.IS_PLAY_PPT_AFTER_TRANSFER_PPT_TO_PC);
    }

    @Test
    public void aFileFromThePcIsSavedAndRecorded() throws Exception {
        // Receives into a fresh temp folder so the saved copy is read from a known place.
        FilePathUtils.TRANSFER_FILE_RECV_PATH = tmp.newFolder("receive").getPath() + File.separator;
        final File sheet = file("marks.xlsx", 50 * 1024);
        pc.sendFileToPhone(sheet, 8, PPTShellFileType.FILE_TYPE_COMMON_FILE.getValue());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TransferRecordInfo r = record("marks.xlsx");
                return r != null && r.getTTransferState() == TransferStatus.COMPLETE.ordinal();
            }
        });
        // The copy is expected under its own name in the receive folder.
        assertArrayEquals(Files.readAllBytes(sheet.toPath()),
                Files.readAllBytes(new File(FilePathUtils.TRANSFER_FILE_RECV_PATH, "marks.xlsx").toPath()));
    }

    /**
     * Pictures from the PC, from the home screen's file transfer tool: a picture's record opens its view, whose list
     * icon (shown over the picture) shows all pictures side by side under their month.
     */
    @Test
    public void picturesFromThePcShowInTheAllPicturesGrid() throws Exception {
        FilePathUtils.TRANSFER_FILE_RECV_PATH = tmp.newFolder("receive").getPath() + File.separator;
        // Two 40x30 PNGs, photo0 and photo1, are sent one after the other. The wait is on photo1's
        // record, the later of the two.
        for (int n = 0; n < 2; n++) {
            File photo = tmp.newFile("photo" + n + ".png");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
            pc.sendFileToPhone(photo, 20 + n, PPTShellFileType.FILE_TYPE_COMMON_FILE.getValue());
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TransferRecordInfo r = record("photo1.png");
                return r != null && r.getTTransferState() == TransferStatus.COMPLETE.ordinal();
            }
        });
        // The recent tools row gives each tool's view its RecentlyTool.Type ordinal as its id, so
        // the file transfer tool is found by that.
        ProgramStart.homeScreen().findViewById(R.id.ll_recently_tool_container)
                .findViewById(RecentlyTool.Type.TransferFile.ordinal()).performClick();
        ListView records = ProgramStart.open(FileTransferListActivity.class).findViewById(R.id.lv_file_transfer_record_list);
        records.setSelection(records.getAdapter().getCount() - 1); // scrolled to the newest, under other cases' records
        // A second of looper time lets the list lay out rows at the new selection before
        // getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last laid-out child is the newest record, since the list was scrolled to the end.
        records.getChildAt(records.getChildCount() - 1).findViewById(R.id.rl_file_transfer_item_content_layout).performClick();
        View list = ProgramStart.open(FileTransferRecordPicViewActivity.class).findViewById(R.id.iv_file_transfer_record_img_list);
        assertTrue(ProgramStart.showsInside(list)); // the picture's list icon is there to tap
        list.performClick();
        GridView grid = ProgramStart.open(FileTransferRecordPicListActivity.class).findViewById(R.id.sgv_file_transfer_pic_gridview);

        // The month header is yyyy-MM of photo0's transfer time, formatted in the default time
        // zone as SimpleDateFormat does.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date(record("photo0.png").getTTransferDatetime()));
        assertTrue(ProgramStart.showsInside(ProgramStart.find(grid, month)));
        View first = grid.getChildAt(grid.getChildCount() - 2); // the two pictures, after the header's row
        View second = grid.getChildAt(grid.getChildCount() - 1);
        assertTrue(ProgramStart.showsInside(first.findViewById(R.id.iv_image_contract_item_img))
                && ProgramStart.showsInside(second.findViewById(R.id.iv_image_contract_item_img)));
        assertEquals(first.getTop(), second.getTop()); // side by side: the grid has columns
        assertTrue(grid.getChildAt(0).getBottom() <= first.getTop()); // under the month's row, not over it
    }

    /** The two other entries: a file opened from another app is previewed; a send asks first, then lists the file to send. */
    @Test
    public void aFileOpenedFromAnotherAppIsPreviewedAndASendAsksFirst() throws Exception {
        File photo = tmp.newFile("photo.png");
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photo), "image/png")
                .setClass(RuntimeEnvironment.getApplication(), FileTransferSysOpenActivity.class);
        FileTransferSysOpenActivity open = Robolectric.buildActivity(FileTransferSysOpenActivity.class, view).setup().get();
        // The open entry hands the picture on to another activity and then finishes itself.
        assertNotNull(shadowOf(open).getNextStartedActivity());
        assertTrue(open.isFinishing());

        File doc = file("report.docx", 100);
        // The same kind of share intent is sent to FileTransferShareActivity instead of the sheet.
        // It shows a confirm dialog first.
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/msword")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(doc))
                .setClass(RuntimeEnvironment.getApplication(), FileTransferShareActivity.class);
        FileTransferShareActivity ask = Robolectric.buildActivity(FileTransferShareActivity.class, send).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming is expected to start the transfer list, with the file's absolute path first
        // in share_file_path.
        assertTrue(click(dialog.getWindow().getDecorView(), ask.getString(R.string.dlg_confirm)));
        Intent list = shadowOf(ask).getNextStartedActivity();
        assertEquals(FileTransferListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(doc.getAbsolutePath(), list.getStringArrayListExtra("share_file_path").get(0));
    }

    /** A file opened from another app whose file is gone is reported missing, and the entry closes. */
    @Test
    public void aFileOpenedFromAnotherAppThatIsGoneClosesTheEntry() throws Exception {
        // A content Uri with nothing behind it: the entry finishes and starts no activity.
        Uri gone = Uri.parse("content://com.nd.pptshell.fileprovider/cache/gone.pdf");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(gone, "application/pdf")
                .setClass(RuntimeEnvironment.getApplication(), FileTransferShareActivity.class);
        FileTransferShareActivity open = Robolectric.buildActivity(FileTransferShareActivity.class, view).setup().get();
        assertTrue(open.isFinishing());
        assertNull(shadowOf(open).getNextStartedActivity());
    }

    /**
     * Unlike Rows.click, this matches only a TextView whose whole text equals the string, and
     * calls performClick on it even with no listener. A match that returns false lets the search
     * go on to later siblings. The first match that returns true ends the search.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
