package com.nd.pptshell.ocr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nd.pptshell.appstart.AppConfigManager;
import com.nd.pptshell.ocr.service.OcrService;
import com.nd.pptshell.servers.OcrServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * OCR to a slide: the photo taken (or picked) is sent to the text recognition service on
 * loopback and its text opens in the text screen; with no recognitions left nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrToSlideTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private OcrServer server;
    private File photo;

    @Before
    public void setUp() throws Exception {
        com.nd.pptshell.user.ProgramStart.start();
        // The app registers the OCR dependency 300 ms after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        server = new OcrServer();
        server.start();
        AppConfigManager.getInstance().getExtraInfo().put(OcrService.KEY_HOST, server.url());
        byte[] content = "JPEG-photo-of-the-blackboard".getBytes("UTF-8");
        server.addPicture(content, "Photosynthesis\nmakes sugar");
        photo = tmp.newFile("board.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(content);
        out.close();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent recognize() throws Exception {
        Intent start = new Intent().putExtra(ImageEditActivity.EXTRA_IMAGE_PATH, photo.getPath());
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class,
                start.setClassName("com.nd.pptshell", ImageEditActivity.class.getName())).setup().get();
        activity.recognize();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (activity.isFinishing()) {
                break;
            }
        }
        return null;
    }

    @Test
    public void photoTextOpensInTextScreen() throws Exception {
        Intent next = recognize();
        assertNotNull("text screen not opened", next);
        assertEquals(TextHandleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Photosynthesis\nmakes sugar", next.getStringExtra("text"));
    }

    @Test
    public void noRecognitionsLeftOpensNothing() throws Exception {
        server.setTimes("0", 0);
        server.setTimes(String.valueOf(com.nd.smartcan.accountclient.UCManager.getInstance().getCurrentUserId()), 0);
        assertEquals(null, recognize());
    }
}
