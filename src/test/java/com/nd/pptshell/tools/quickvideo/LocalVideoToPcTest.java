package com.nd.pptshell.tools.quickvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.SeekBar;

import com.nd.pptshell.R;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellPushDataOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.socket.SendQuickVideoDataOrder;
import com.nd.pptshell.user.ProgramStart;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A video of the phone's album sent to the PC and controlled there: the list shows the album's
 * videos, sending one transfers the file to the PC, and once the PC has loaded it the operation
 * screen opens it there, its progress bar moves it on the PC and its play/pause button plays, pauses and
 * resumes it there; the PC closing it closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoToPcTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(pc);
    }

    @Test
    public void sendAlbumVideoThenControlItOnThePc() throws Exception {
        ProgramStart.start();
        Activity connected = connect();
        File video = tmp.newFile("class.mp4");
        byte[] content = new byte[40 * 1024];
        content[7] = 42;
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(content);
        }
        AlbumProvider.media = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED});
        AlbumProvider.media.addRow(new Object[]{video.getAbsolutePath(), "class.mp4", (long) content.length, 12000L, 1700000000L});
        Robolectric.setupContentProvider(AlbumProvider.class, MediaStore.AUTHORITY);

        // the connected screen's quick video tool: "from the phone"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.QUICK_TRANSFER_VEDIO));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProgramStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                connected.getString(R.string.dlg_select_video_from_phone)));
        VideoListActivity list = ProgramStart.open(VideoListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.rv_list);
        assertEquals(1, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_video_upload).performClick();

        Intent send = shadowOf(list).getNextStartedActivity();
        assertEquals(TransferLoadingNewActivity.class.getName(), send.getComponent().getClassName());
        TransferLoadingNewActivity loading = Robolectric.buildActivity(TransferLoadingNewActivity.class, send).setup().get();
        File received = null;
        for (int i = 0; i < 100 && received == null; i++) {
            received = pc.awaitReceivedFile(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(received);
        assertArrayEquals(content, Files.readAllBytes(received.toPath()));

        pc.push(PPTShellPushDataOrder.PUSH_P2M_VIDEO_OPER, videoOrder(12, "class.mp4"));
        Intent operate = null;
        for (int i = 0; i < 100 && operate == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            operate = shadowOf(loading).getNextStartedActivity();
        }
        assertEquals(VideoOperationActivity.class.getName(), operate.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        VideoOperationActivity operation = Robolectric.buildActivity(VideoOperationActivity.class, operate).setup().get();
        PcStandIn.Order open;
        do {
            open = awaitVideoOrder(); // the loading screen closed the PC's last video as the link's success reached it
        } while (open.cmd() == SendQuickVideoDataOrder.VIDEO_CLOSE);
        assertEquals(SendQuickVideoDataOrder.VIDEO_OPEN, open.cmd());
        // the teacher drags the progress bar to 30 % and lifts the finger: the PC seeks there
        SeekBar progress = (SeekBar) operation.findViewById(R.id.sb_progress);
        progress.setProgress(30);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        PcStandIn.Order seek = awaitVideoOrder();
        assertEquals(SendQuickVideoDataOrder.VIDEO_PROGRESS, seek.cmd());
        assertEquals(30000, ByteBuffer.wrap(seek.padding, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        // the screen tells the PC its portrait mode 500 ms after it opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SendQuickVideoDataOrder.VIDEO_NORMAL_SCREEN, awaitVideoOrder().cmd());
        // play/pause: play, pause, resume; the PC gets each order and the screen stays
        for (int order : new int[]{SendQuickVideoDataOrder.VIDEO_PLAY, SendQuickVideoDataOrder.VIDEO_PAUSE,
                SendQuickVideoDataOrder.VIDEO_PLAY}) {
            operation.findViewById(R.id.iv_play).performClick();
            assertEquals(order, awaitVideoOrder().cmd());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 500 ms of the last are ignored
        }
        assertFalse(operation.isFinishing());

        pc.push(PPTShellPushDataOrder.PUSH_P2M_VIDEO_OPER, videoOrder(SendQuickVideoDataOrder.VIDEO_CLOSE, ""));
        for (int i = 0; i < 100 && !operation.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(operation.isFinishing());
    }

    /** The phone's media store: the album's videos (or pictures). */
    public static class AlbumProvider extends ContentProvider {
        public static MatrixCursor media;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return media;
        }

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

    /** The next quick-video order the PC gets (null: none). */
    private PcStandIn.Order awaitVideoOrder() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            PcStandIn.Order order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 100);
            if (order != null && order.subtype == PPTShellControlOrder.CONTROL_M2P_VIDEO_OPER.ordinal()) {
                return order;
            }
        }
        return null;
    }

    /** A quick-video push of the PC: the command, then a text. */
    private static byte[] videoOrder(int cmd, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(cmd).array());
        out.write(text.getBytes("UTF-8"));
        out.write(0);
        return out.toByteArray();
    }

    /** Links to the PC from the home screen, which opens the connected screen. */
    private Activity connect() throws Exception {
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        return ProgramStart.connect(pc).get();
    }
}
