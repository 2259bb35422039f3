package com.nd.pptshell.ocr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.servers.OcrServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.tools.quickvideo.LocalVideoToPcTest;
import com.nd.pptshell.user.ProgramStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * OCR to a slide: the photo taken (or picked), turned and scratched if the user likes, is sent to
 * the text recognition service on loopback and its text opens in the text screen; with no
 * recognitions left nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrToSlideTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private OcrServer server;
    private File photo;

    @Before
    public void setUp() throws Exception {
        ProgramStart.start();
        // a click's 500 ms block is lifted on the main looper, which a test ends with pending tasks dropped
        ReflectionHelpers.setStaticField(ClickResponseHelper.class, "sInstance", null);
        // The app registers the OCR dependency 300 ms after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ProgramStart.signIn(); // the home screen's OCR tool asks a signed-in user, online
        ProgramStart.online();
        server = LocalServers.OCR;
        // the OCR service runs for the whole process: recognitions left, whatever an earlier case spent
        server.setTimes("0", 100);
        server.setTimes(String.valueOf(com.nd.smartcan.accountclient.UCManager.getInstance().getCurrentUserId()), 100);
        byte[] content = "JPEG-photo-of-the-blackboard".getBytes("UTF-8");
        server.addPicture(content, "Photosynthesis\nmakes sugar");
        photo = tmp.newFile("board.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(content);
        out.close();
    }

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null); // the next case opens the home screen of its own start
    }

    /** The edit screen of the photo: the home screen's OCR tool opens the camera, whose album button opens the album; the photo tapped there. */
    private ImageEditActivity openEdit() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocalVideoToPcTest.AlbumProvider.media = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        LocalVideoToPcTest.AlbumProvider.media.addRow(new Object[]{1L, photo.getPath()});
        Robolectric.setupContentProvider(LocalVideoToPcTest.AlbumProvider.class, MediaStore.AUTHORITY);
        Activity home = ProgramStart.homeScreen();
        assertTrue(ProgramStart.tap(home.getWindow().getDecorView(), home.getString(com.nd.pptshell.R.string.ocr_sidebar_ocr)));
        CameraActivity camera = ProgramStart.open(CameraActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // taps closer than 500 ms are dropped
        for (int id : new int[]{com.nd.pptshell.ocr.R.id.iv_back, com.nd.pptshell.ocr.R.id.iv_flash, com.nd.pptshell.ocr.R.id.iv_album,
                com.nd.pptshell.ocr.R.id.iv_capture, com.nd.pptshell.ocr.R.id.iv_reference_line}) { // the camera's buttons show
            assertTrue(camera.getResources().getResourceEntryName(id), ProgramStart.showsInside(camera.findViewById(id)));
        }
        camera.findViewById(com.nd.pptshell.ocr.R.id.iv_album).performClick();
        AlbumActivity album = ProgramStart.open(AlbumActivity.class);
        ProgramStart.find(album.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        return ProgramStart.open(ImageEditActivity.class);
    }

    private Intent recognize() throws Exception {
        return recognize(openEdit());
    }

    private Intent recognize(ImageEditActivity activity) throws Exception {
        click(activity, com.nd.pptshell.R.string.ocr_recognize_result);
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

    /** Clicks the button with this text in the activity. */
    private static void click(Activity activity, int text) {
        View button = ProgramStart.find(activity.getWindow().getDecorView(), activity.getString(text));
        assertNotNull(button);
        button.performClick();
    }

    /** Opens the edit screen the edit activity asked for, lets fn act on it, saves and hands the result back. */
    private <T extends Activity> void edit(ImageEditActivity edit, Class<T> screen, java.util.function.Consumer<T> fn)
            throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
        shadowOf(edit).getNextStartedActivity();
        T activity = Robolectric.buildActivity(screen, asked.intent).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        fn.accept(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(com.nd.pptshell.ocr.R.id.iv_ensure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void turnedAndScratchedPhotoIsRead() throws Exception {
        Bitmap board = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        board.eraseColor(0xff202020);
        FileOutputStream out = new FileOutputStream(photo);
        board.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ImageEditActivity activity = openEdit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(activity, com.nd.pptshell.R.string.ocr_rotate);
        edit(activity, ImageRotateActivity.class, rotate ->
                rotate.findViewById(com.nd.pptshell.ocr.R.id.iv_clockwise_90).performClick());
        click(activity, com.nd.pptshell.R.string.ocr_scratch);
        edit(activity, ImageScratchActivity.class, scratch -> {
            View layer = scratch.findViewById(com.nd.pptshell.ocr.R.id.scratch_view);
            float x = layer.getWidth() / 2f;
            float y = layer.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y - 5, 0));
            layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + 5, 0));
            layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + 5, 0));
        });
        Intent next = recognize(activity);
        assertNotNull("text screen not opened", next);
        assertEquals(TextHandleActivity.class.getName(), next.getComponent().getClassName());
        byte[] sent = server.lastPicture();
        Bitmap read = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // turned a quarter: the 200x100 board comes portrait; the stroke across its middle is white
        assertEquals(100, read.getWidth(), 2);
        assertEquals(200, read.getHeight(), 2);
        assertTrue(Integer.toHexString(read.getPixel(50, 100)), (read.getPixel(50, 100) & 0xff) > 0xf0);
        assertTrue(Integer.toHexString(read.getPixel(2, 2)), (read.getPixel(2, 2) & 0xff) < 0x80);
    }

    /** A turned photo is still the one read after the phone turns and the edit screen is made anew. */
    @Test
    public void turnedPhotoIsReadAfterThePhoneTurns() throws Exception {
        Bitmap board = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        board.eraseColor(0xff202020);
        FileOutputStream out = new FileOutputStream(photo);
        board.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ImageEditActivity activity = openEdit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(activity, com.nd.pptshell.R.string.ocr_rotate);
        edit(activity, ImageRotateActivity.class, rotate ->
                rotate.findViewById(com.nd.pptshell.ocr.R.id.iv_clockwise_90).performClick());
        activity = (ImageEditActivity) ProgramStart.turn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = recognize(activity);
        assertNotNull("text screen not opened", next);
        byte[] sent = server.lastPicture();
        Bitmap read = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // the turned copy is read: portrait, not the 200x100 photo as taken
        assertEquals(100, read.getWidth(), 2);
        assertEquals(200, read.getHeight(), 2);
    }

    /** Saving a turn needs an angle: four quarter turns are none. */
    @Test
    public void fourQuarterTurnsLeaveNothingToSave() throws Exception {
        Bitmap board = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        board.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ImageEditActivity edit = openEdit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(edit, com.nd.pptshell.R.string.ocr_rotate);
        ImageRotateActivity rotate = Robolectric.buildActivity(ImageRotateActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        View ensure = rotate.findViewById(com.nd.pptshell.ocr.R.id.iv_ensure);
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            rotate.findViewById(com.nd.pptshell.ocr.R.id.iv_clockwise_90).performClick();
            assertEquals(i < 3, ensure.isEnabled());
        }
    }

    @Test
    public void noRecognitionsLeftOpensNothing() throws Exception {
        ImageEditActivity edit = openEdit(); // then the recognitions are spent
        server.setTimes("0", 0);
        server.setTimes(String.valueOf(com.nd.smartcan.accountclient.UCManager.getInstance().getCurrentUserId()), 0);
        assertEquals(null, recognize(edit));
    }
}
