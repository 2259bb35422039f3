package com.nd.pptshell.courseware.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.file.preview.biz.PptFilePreviewer;
import com.nd.pptshell.servers.CoursewareServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.user.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * Downloading a courseware from its preview: found from the courseware tab, previewed (its slides
 * in slide order), and
 * downloaded from the preview's menu while the tab's lists are open (they hear of the download),
 * it is listed under local courseware.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadTest {
    private final CoursewareServer server = LocalServers.COURSEWARE;

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null); // the next case opens the home screen of its own start
    }

    @Test
    public void downloadedFromThePreviewIsListedUnderLocalCourseware() throws Exception {
        // as on a phone, where Retrofit hands its callbacks to the main thread
        System.setProperty("java.vm.name", "Dalvik");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ProgramStart.start();
        ProgramStart.online();
        server.putContent("/r1.pptx", "fraction slides".getBytes("UTF-8"));
        server.addResource("coursewares", "c1", "r1", "Fractions", server.url() + "v0.1/download?path=/r1.pptx", "pptx", 15, 3);

        View found = Rows.search("frac", "Fractions").findViewById(R.id.resource_list_fragment);
        shadowOf(app).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app takes taps a moment apart
        assertTrue(Rows.texts(found), Rows.tapRow(found, "Fractions"));
        CoursePreviewActivity preview = ProgramStart.open(CoursePreviewActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // its three slides preview in slide order, as the courseware service names them
        String slides = server.url() + "v0.1/download?path=/r1/Slide";
        assertEquals(Arrays.asList(slides + "1.png", slides + "2.png", slides + "3.png"),
                ((PptFilePreviewer) ReflectionHelpers.getField(preview, "mPptFilePreviewer")).getImageUriList());
        View slideList = preview.findViewById(R.id.rv_list); // shown on the screen, above its Play bar
        assertTrue(slideList.isShown() && slideList.getHeight() > 0 && preview.findViewById(R.id.rl_play).isShown());
        View more = ((TitleBar) preview.findViewById(R.id.title_bar)).getSecondaryButton();
        more.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_download).performClick(); // Download

        View local = null; // the local courseware screen, opened again from the tab until the download has ended
        for (int i = 0; i < 5 && (local == null || !Rows.shows(local, "Fractions")); i++) {
            local = ProgramStart.localCourses().findViewById(R.id.lv_local_course);
            for (int j = 0; j < 40 && !Rows.shows(local, "Fractions"); j++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
        }
        assertTrue(Rows.texts(local), Rows.shows(local, "Fractions"));
        // and the preview's more button shows the downloaded icon (a picture, not its selector)
        assertTrue(String.valueOf(more.getBackground()), more.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void previewOfACoursewareInAnotherFormatOffersItsDownload() throws Exception {
        // as on a phone, where Retrofit hands its callbacks to the main thread
        System.setProperty("java.vm.name", "Dalvik");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ProgramStart.start();
        ProgramStart.online();
        // a courseware kept as a PDF, neither a slide show nor a document
        server.addResource("coursewares", "c2", "r2", "Geometry", server.url() + "v0.1/download?path=/r2.pdf", "pdf", 15, 2);

        View found = Rows.search("geom", "Geometry").findViewById(R.id.resource_list_fragment);
        shadowOf(app).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app takes taps a moment apart
        assertTrue(Rows.texts(found), Rows.tapRow(found, "Geometry"));
        CoursePreviewActivity preview = ProgramStart.open(CoursePreviewActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TitleBar) preview.findViewById(R.id.title_bar)).getSecondaryButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_download).isShown());
    }
}
