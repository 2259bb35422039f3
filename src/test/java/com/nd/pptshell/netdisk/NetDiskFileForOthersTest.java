package com.nd.pptshell.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nd.pptshell.R;
import com.nd.pptshell.file.preview.AbstractFilePreviewer;
import com.nd.pptshell.file.preview.ui.FilePreviewActivity;
import com.nd.pptshell.servers.NetDiskServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.user.ProgramStart;
import com.nd.sdp.android.netdisk.common.Variable;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.event.FileChooseFinishEvent;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskFileChooserActivity;
import com.nd.smartcan.accountclient.UCManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The net disk serving other parts: the record-lesson screen chooses a courseware from the user's
 * net disk, and a file tapped in the Net disk tab is opened in the file preview from its id.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiskFileForOthersTest {
    private final NetDiskServer server = LocalServers.COURSEWARE;

    /** Where the record-lesson part hears which file was chosen. */
    public static class Chosen {
        public FileChooseFinishEvent event;

        @Subscribe
        public void onEvent(FileChooseFinishEvent event) {
            this.event = event;
        }
    }

    /** Taps the row: the first view in it that takes taps. */
    private static boolean tap(View view) {
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
        UCManager.getInstance().logoutForce();
        Variable.isLogin = false; // as a new process starts: the next case's Net disk tab loads its list for the user
    }

    /** The program started, online, with a teacher signed in. */
    @Before
    public void startSignedIn() throws Exception {
        ProgramStart.start();
        ProgramStart.online();
        ProgramStart.signIn();
    }

    @Test
    public void chooseACoursewareAndOpenAFile() throws Exception {
        NetDiskServer.Entry lesson = server.add(NetDiskServer.ROOT_ID, "fractions.pptx", 1, 4, "/netdisk/fractions.pptx");
        server.putContent("/netdisk/fractions.pptx", new byte[4]);
        NetDiskServer.Entry photo = server.add(NetDiskServer.ROOT_ID, "board.jpg", 1, 3, "/netdisk/board.jpg");
        server.putContent("/netdisk/board.jpg", new byte[3]);

        NetDiskFileChooserActivity chooser = chooser();
        ListView list = ((com.nd.sdp.android.netdisk.ui.view.pulltorefresh.PullToRefreshSwipeMenuListView) chooser.findViewById(R.id.lv_netdisk_list_listview)).getRefreshableView();
        int row = -1; // the lesson's row: the net disk runs for the whole process, other cases' files are listed too
        for (int i = 0; i < 150 && row < 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                Object item = list.getAdapter().getItem(j);
                row = item instanceof FileItem && lesson.identifier.equals(((FileItem) item).getIdentifier()) ? j : row;
            }
        }
        Chosen chosen = new Chosen();
        EventBus.getDefault().register(chosen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 500 ms of the last are ignored
        assertTrue(tap(list.getAdapter().getView(row, null, list)));
        EventBus.getDefault().unregister(chosen);
        assertNotNull(chosen.event);
        assertEquals(lesson.identifier, chosen.event.fileItem.getIdentifier());

        Intent open = preview(ProgramStart.netDisk(photo.name), photo.name);
        assertEquals("board.jpg", open.getStringExtra("file_name"));
        assertTrue(Robolectric.buildActivity(FilePreviewActivity.class, open).setup().get().findViewById(R.id.preview_fragment) != null);
    }

    /** A pptx and a docx in the net disk preview as the pages the net disk made of them. */
    @Test
    public void aPresentationAndADocumentPreviewAsTheirPages() throws Exception {
        // in a folder of their own, opened from the Net disk tab
        String folder = server.add(NetDiskServer.ROOT_ID, "documents", 0, 0, "/netdisk/documents").identifier;
        NetDiskServer.Entry slides = server.add(folder, "lesson.pptx", 1, 100, "/netdisk/lesson.pptx");
        server.putContent(slides.path, zip("ppt/slides/slide1.xml", "<p:sld><a:t>Fractions</a:t></p:sld>",
                "ppt/slides/slide2.xml", "<p:sld><a:t>Halves</a:t></p:sld>"));
        NetDiskServer.Entry plan = server.add(folder, "plan.docx", 1, 100, "/netdisk/plan.docx");
        server.putContent(plan.path, zip("word/document.xml", "<w:body><w:p><w:r><w:t>Lesson plan</w:t></w:r></w:p></w:body>"));
        ListView files = ProgramStart.netDisk("documents");
        tapRow(files, "documents");

        Bundle pptx = preview(files, slides.name).getBundleExtra("arguments");
        assertEquals(2, pptx.getStringArrayList(AbstractFilePreviewer.ARGUMENT_URI_LIST).size());
        Intent docx = preview(files, plan.name);
        assertEquals(1, docx.getBundleExtra("arguments").getStringArrayList(AbstractFilePreviewer.ARGUMENT_URI_LIST).size());
        assertTrue(Robolectric.buildActivity(FilePreviewActivity.class, docx).setup().get().findViewById(R.id.preview_fragment) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the last tap's block is lifted
    }

    /** The net disk's file chooser, as the recorded lessons' record button opens it (signed in). */
    private static NetDiskFileChooserActivity chooser() throws Exception {
        Activity recordLesson = ProgramStart.recordedLessons();
        recordLesson.findViewById(R.id.bt_start_record).performClick();
        Intent choose = shadowOf(recordLesson).getNextStartedActivity();
        assertEquals(NetDiskFileChooserActivity.class.getName(), choose.getComponent().getClassName());
        return Robolectric.buildActivity(NetDiskFileChooserActivity.class, choose).setup().get();
    }

    /** Taps the row of that name in a list of the Net disk tab, once it lists it. */
    private static void tapRow(ListView files, String name) throws InterruptedException {
        for (int i = 0; i < 150 && ProgramStart.row(files, name) < 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 500 ms of the last are ignored
        files.performItemClick(null, ProgramStart.row(files, name), 0);
    }

    /** The file preview that a tap on the file's row opens (the net disk opens it by the file's id). */
    private static Intent preview(ListView files, String name) throws InterruptedException {
        tapRow(files, name);
        return ProgramStart.nextActivity(FilePreviewActivity.class);
    }

    private static byte[] zip(String... parts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < parts.length; i += 2) {
                out.putNextEntry(new ZipEntry(parts[i]));
                out.write(parts[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
