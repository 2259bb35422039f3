package com.nd.pptshell.courseware.ui.activity;

import static com.nd.pptshell.user.ProgramStart.finger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.dao.PPTCourseDownloadInfo;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.FilePathUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Local courseware (the courseware tab's local courseware button): coursewares received from the
 * PC are listed; other received files are not. A row swiped left shows Delete, which removes its file.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalCourseTest {
    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
    }

    @Test
    public void receivedCoursewaresAreListed() throws Exception {
        listed(2, "fractions.pptx", "plan.docx", "photo.jpg");
    }

    /**
     * On the first open, a finger's swipe to the left on a row shows Delete; its confirm names that
     * file in plain words, and its Delete removes that file, the other stays.
     */
    @Test
    public void aRowSwipedOnTheFirstOpenShowsDeleteWhichRemovesItsFile() throws Exception {
        ListView list = listed(2, "fractions.pptx", "Osmosis.pptx");
        int at = ((PPTCourseDownloadInfo) list.getAdapter().getItem(0)).getPath().endsWith("Osmosis.pptx") ? 0 : 1;
        View row = list.getChildAt(at - list.getFirstVisiblePosition());
        finger(row, 0.8f, 0.2f);
        ShadowLooper.idleMainLooper();
        View delete = ProgramStart.find(row, list.getContext().getString(R.string.label_del));
        assertTrue(ProgramStart.showsInside(delete));

        finger(delete, 0.5f, 0.5f);
        ShadowLooper.idleMainLooper();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Delete \"Osmosis.pptx\" from this phone?",
                ((TextView) confirm.findViewById(com.nd.pptshell.ui.dialog.R.id.content_txt)).getText().toString());
        finger(ProgramStart.find(confirm, list.getContext().getString(R.string.global_delete)), 0.5f, 0.5f);
        ShadowLooper.idleMainLooper();
        assertFalse(new File(FilePathUtils.TRANSFER_FILE_RECV_PATH, "Osmosis.pptx").exists());
        assertTrue(new File(FilePathUtils.TRANSFER_FILE_RECV_PATH, "fractions.pptx").exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The local courseware list, from the program's start, once it lists that many of these files received from the PC. */
    private static ListView listed(int count, String... received) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ProgramStart.start();
        ProgramStart.home(); // which sets the app's folders up (a later start in this process keeps the earlier case's)
        File dir = new File(FilePathUtils.TRANSFER_FILE_RECV_PATH);
        dir.mkdirs();
        for (String name : received) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[16]);
            }
        }

        LocalCourseActivity activity = ProgramStart.localCourses();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListView list = (ListView) activity.findViewById(R.id.lv_local_course);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < count); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }
}
