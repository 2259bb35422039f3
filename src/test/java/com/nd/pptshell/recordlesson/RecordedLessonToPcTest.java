package com.nd.pptshell.recordlesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.dao.RecordLessonInfo;
import com.nd.pptshell.dao.RecordLessonInfoDao;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferListActivity;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.recordlesson.activity.RecordLessonListActivity;
import com.nd.pptshell.user.ProgramStart;
import com.nd.sdp.android.netdisk.ui.activity.LocalDocListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

/**
 * The recorded lessons list (opened after a lesson is recorded in local play) through the
 * record-lesson dependency that the start registers (RecordLessonDependencyImpl): choosing a
 * courseware opens the phone's documents (not signed in), uploading a lesson asks to sign in
 * first, and "send to PC" hands its video to the file transfer (which sends it:
 * fileintertransmission/FileShareTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordedLessonToPcTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(pc);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The lesson row's "more" menu, then the operation at that place (upload, send to PC, rename, delete). */
    private static void operation(RecyclerView items, int which) {
        items.getChildAt(0).findViewById(R.id.iv_more).performClick();
        RecyclerView choices = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_item_list);
        layOut(choices);
        choices.getChildAt(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chooseUploadAndSendToThePcGoThroughTheDependency() throws Exception {
        ProgramStart.start();
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        ProgramStart.connect(pc);
        File video = tmp.newFile("Lesson.mp4");
        RecordLessonInfo info = new RecordLessonInfo();
        info.setCourseFileName("Lesson.pptx");
        info.setSavePath(video.getPath());
        info.setDateTime(1000L);
        ((RecordLessonInfoDao) DbManager.getDao(RecordLessonInfo.class)).insert(info);
        // (the lesson recorded on the way has no video: the host's MediaRecorder writes none)
        RecordLessonListActivity list = ProgramStart.recordedLessons();
        list.findViewById(R.id.iv_float_button).performClick(); // record another lesson: choose its courseware
        Intent choose = shadowOf(list).getNextStartedActivity();
        assertEquals(LocalDocListActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(2, choose.getIntExtra("choose_request_code", 0));

        RecyclerView items = (RecyclerView) list.findViewById(R.id.rv_data_list);
        for (int i = 0; i < 200 && items.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(items);
        // upload to the net disk: not signed in, so the sign-in prompt comes first
        operation(items, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                list.getString(R.string.courseware_dialog_tips_no_login)));

        // send to the PC: the video goes to the file transfer (linked), which sends it
        operation(items, 1);
        Intent transfer = shadowOf(list).getNextStartedActivity();
        assertNotNull(transfer);
        assertEquals(FileTransferListActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals(Collections.singletonList(video.getPath()), transfer.getStringArrayListExtra("share_file_path"));
    }
}
