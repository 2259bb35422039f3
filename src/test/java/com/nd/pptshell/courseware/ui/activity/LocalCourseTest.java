package com.nd.pptshell.courseware.ui.activity;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.widget.ListView;

import com.nd.pptshell.R;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.FilePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Local courseware (the courseware tab's local courseware button): coursewares received from the
 * PC are listed; other received files are not.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalCourseTest {

    @Test
    public void receivedCoursewaresAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ProgramStart.start();
        File dir = new File(FilePathUtils.TRANSFER_FILE_RECV_PATH);
        dir.mkdirs();
        for (String name : new String[]{"fractions.pptx", "plan.docx", "photo.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[16]);
            }
        }

        LocalCourseActivity activity = ProgramStart.localCourses();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListView list = (ListView) activity.findViewById(R.id.lv_local_course);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getCount());
    }
}
