/*
 * Exercises image compare while a slide show plays. sendPictures goes from program start, Wi-Fi
 * and connection through play and the image-compare command. It then chooses generated PNG files
 * in ImageContractBrowseActivity, sends them, and returns the intent of the screen opened
 * afterwards. The show tests open ImageContrastShowActivityV2 from it and check the files,
 * animation, laser, ranking and single-picture orders the PcStandIn receives, and the close it
 * sends back. The album tests instead back a MatrixCursor with LocalVideoToPcTest.AlbumProvider
 * and set permissions and a camera app before opening the browser. Each screen built is kept in
 * screens so close can destroy them, reset the shared static lists and presenter, and then
 * disconnect.
 */
package com.nd.pptshell.tools.picturecontrast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.R;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellControlImageOrder;
import com.nd.pptshell.order.PPTShellControlLaserPointerOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlQuickTransferActionOrder;
import com.nd.pptshell.order.PPTShellImageControlMedalType;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.tools.picturecontrast.common.Constant;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageTransferPresenter;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractAnimActivity;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractBrowseActivity;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractCameraActivity;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContrastOperateActivityV2;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContrastShowActivityV2;
import com.nd.pptshell.tools.quickvideo.LocalVideoToPcTest;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Image compare on the PC while a slide show plays: from the connected screen's command the
 * pictures are chosen and sent, the PC receives them, the show screen for a PC that shows up to
 * nine pictures opens, and its laser sends the finger's place to the PC; the chooser's camera opens the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCompareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;
    /** The screens opened, closed again after the test (they leave the event bus, the tools close). */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        close(pc, screens);
    }

    /** Closes the screens opened (they leave the event bus, the tools close) and the link to the PC. */
    public static void close(PcStandIn pc, List<ActivityController<?>> screens) throws Exception {
        // Screens go down before the link to the PC closes.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        ConstantUtils.PPT_PLAY_STATUS = false;
        // The three lists are parallel, one entry per chosen picture at the same index, so all
        // three are cleared together.
        Variable.choosedImageList.clear();
        Variable.choosedImageFlagList.clear();
        Variable.choosedImageDatetimeList.clear();
        ImageTransferPresenter.clearInstance(false);
        ProgramStart.disconnect(pc);
    }

    /**
     * Polls the condition, advancing the main looper by 20 ms and sleeping 20 ms between tries,
     * and fails after 15 seconds. A condition already true returns at once without idling.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * The controller is recorded before setup, so tearDown destroys the screen even if the test
     * fails later.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /**
     * The program's start on Wi-Fi, linked to the PC stand-in, whose answer is read, and its slides played; the
     * connected screen's image compare command opens the picture browser, where pictures of those names are chosen (as
     * the album list does on a tap) and sent while the sending animation runs: the screen the app opens after it to
     * show them.
     */
    public static Intent sendPictures(TemporaryFolder tmp, PcStandIn pc, List<ActivityController<?>> screens,
            String... names) throws Exception {
        // Start, Wi-Fi and connection come before play; the connected screen is kept for close.
        ProgramStart.start();
        ProgramStart.online();
        screens.add(ProgramStart.connect(pc));
        // Waits until the PC's version answer has been read and reports support for the upload
        // animation.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.IMAGE_TRANSFER_FOR_UPLOAD_ANIM);
            }
        });
        ProgramStart.play();
        // a moment of playing first: the play's start cancels, 200 ms on, a picture send then on top
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The image-compare command opens the picture browser, whose recorded intent is built
        // next.
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.IMAGE_CONTRACT));
        ActivityController<ImageContractBrowseActivity> browse =
                Robolectric.buildActivity(ImageContractBrowseActivity.class, ProgramStart.nextActivity(ImageContractBrowseActivity.class));
        screens.add(browse.setup());
        for (int i = 0; i < names.length; i++) {
            // Each picture differs in width: 40 px for the first, 80 px for the second, all 30 px
            // high, so every file has its own content.
            File f = tmp.newFile(names[i]);
            ImageIO.write(new BufferedImage(40 * (i + 1), 30, BufferedImage.TYPE_INT_RGB), "png", f);
            // Appending in this order keeps the flag, time and path of one picture at the same
            // index in the three lists.
            Variable.choosedImageFlagList.add(Constant.ImageListFlag.ALBUM_LIST);
            Variable.choosedImageDatetimeList.add(0L);
            Variable.choosedImageList.add(f.getAbsolutePath());
            browse.get().onImageSelected(f.getAbsolutePath());
        }
        // The upload button starts the send; the animation screen is then opened while it runs.
        browse.get().findViewById(R.id.tv_image_contract_upload_btn).performClick();
        ProgramStart.open(ImageContractAnimActivity.class);
        Intent shown;
        do {
            shown = ProgramStart.nextActivity(); // a permission request names no screen
        } while (shown.getComponent() == null);
        return shown;
    }

    /** A PC that shows nine pictures, and the show screen the app opens for these pictures sent to it. */
    /** Connected with no pictures on the phone but a camera app, the image compare tool's album grid (camera first). */
    private RecyclerView openTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty cursor with the id, path, name and modified-time columns the album reads.
        LocalVideoToPcTest.AlbumProvider.media = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED}); // no pictures yet
        // Registering the provider under the MediaStore authority sends the album's queries to
        // that cursor.
        Robolectric.setupContentProvider(LocalVideoToPcTest.AlbumProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        ResolveInfo cameraApp = new ResolveInfo(); // the phone has a camera app
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        // A resolve entry for the image-capture action makes the phone appear to have a camera
        // app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        ProgramStart.start();
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder("pc"));
        screens.add(ProgramStart.connect(pc));
        ProgramStart.play();
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.IMAGE_CONTRACT));
        ImageContractBrowseActivity browse = open(ImageContractBrowseActivity.class, ProgramStart.nextActivity(ImageContractBrowseActivity.class));
        // The first RecyclerView in the browser's view tree is the album grid.
        final RecyclerView album = ProgramStart.find(browse.getWindow().getDecorView(), RecyclerView.class);
        // Waits for at least one row; with no pictures that row is the camera entry.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return album.getChildCount() > 0;
            }
        });
        return album;
    }

    private ImageContrastShowActivityV2 showOnPc(String... names) throws Exception {
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder("pc"));
        Intent show = sendPictures(tmp, pc, screens, names);
        // The screen opened after sending must be the show screen for a PC showing up to nine
        // pictures.
        assertEquals(ImageContrastShowActivityV2.class.getName(), show.getComponent().getClassName());
        return open(ImageContrastShowActivityV2.class, show);
    }

    @Test
    public void chosenPicturesGoToThePcAndTheLaserPointsAtThem() throws Exception {
        ImageContrastShowActivityV2 show = showOnPc("left.png", "right.png");
        // the PC received both, plays them
        HashSet<String> received = new HashSet<>();
        // Two files are expected and their arrival order is not assumed, hence the set.
        for (int i = 0; i < 2; i++) {
            final File[] file = new File[1];
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Each poll waits only briefly for a file, so waitFor keeps the looper moving
                    // in between.
                    file[0] = pc.awaitReceivedFile(10);
                    return file[0] != null;
                }
            });
            received.add(file[0].getName());
        }
        assertEquals(new HashSet<>(Arrays.asList("left.png", "right.png")), received);
        // After the files, the PC must get the order to play the animation.
        assertNotNull(awaitImageOrder(PPTShellControlImageOrder.PLAY_ANIM.ordinal()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // the laser: a touch in the middle of its mask reaches the PC as the middle
        show.findViewById(R.id.iv_image_collect_setting_laser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View laser = show.findViewById(R.id.slrl_image_contrast_laser_view);
        assertEquals(View.VISIBLE, laser.getVisibility());
        View mask = laser.findViewById(R.id.mvrl_image_laser_mask);
        // Half the width and a quarter of the height, so the PC should get 0.5 and 0.25 as
        // fractions of the mask.
        float x = mask.getWidth() / 2f;
        float y = mask.getHeight() / 4f;
        long now = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        PcStandIn.Order point = ProgramStart.awaitControl(pc, PPTShellControlOrder.CONTROL_M2P_LASER_V2, PPTShellControlLaserPointerOrder.LASER_MOVE.ordinal());
        assertNotNull(point);
        // The x fraction is the float at offset 4 of the padding, and the y fraction the float at
        // offset 8.
        assertEquals(0.5f, ByteUtil.byte2Float(point.padding, 4), 0.001f);
        assertEquals(0.25f, ByteUtil.byte2Float(point.padding, 8), 0.001f);
        // Lifting the finger must follow the move with an end order.
        assertNotNull(ProgramStart.awaitControl(pc, PPTShellControlOrder.CONTROL_M2P_LASER_V2, PPTShellControlLaserPointerOrder.LASER_END.ordinal()));
    }

    /** One picture's name ends the other's: the PC still gets each picture once. */
    @Test
    public void picturesWhoseNamesEndAlikeBothReachThePc() throws Exception {
        // "a.png" is the end of "ba.png"; both names must still arrive, one file each.
        showOnPc("ba.png", "a.png");
        HashSet<String> received = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            final File[] file = new File[1];
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    file[0] = pc.awaitReceivedFile(10);
                    return file[0] != null;
                }
            });
            received.add(file[0].getName());
        }
        assertEquals(new HashSet<>(Arrays.asList("ba.png", "a.png")), received);
    }

    @Test
    public void aMedalDroppedOnAPictureRanksThatPictureOnThePc() throws Exception {
        ImageContrastShowActivityV2 show = showOnPc("left.png", "right.png");
        final ViewGroup grid = show.findViewById(R.id.gv_image_contrast_show);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both cells must exist, and the second must be laid out with a width, before its
                // centre can be computed.
                return grid.getChildCount() == 2 && grid.getChildAt(1).getWidth() > 0;
            }
        });

        // The ranking button shows the medals that can be dragged onto pictures.
        show.findViewById(R.id.iv_image_collect_setting_ranking).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the gold medal is held and let go over the right picture
        View root = show.getWindow().getDecorView();
        int[] medal = centre(show.findViewById(R.id.iv_image_collect_show_ranking_1));
        int[] right = centre(grid.getChildAt(1));
        long now = SystemClock.uptimeMillis();
        // Down, move and up go to the window's root at window coordinates from centre, so the drag
        // runs from the medal to the right cell.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, medal[0], medal[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, right[0], right[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, right[0], right[1], 0));

        PcStandIn.Order result = awaitImageOrder(PPTShellControlImageOrder.RANKING_RESULT.ordinal());
        assertNotNull(result);
        // values()[1].ordinal() is 1, so the int at offset 4 must be 1.
        assertEquals(PPTShellImageControlMedalType.values()[1].ordinal(), ByteUtil.byte2Int(result.padding, 4));
        // The name runs from offset 8 and leaves out the final byte: for "right.png" the padding
        // is 8 + 9 + 1 = 18 bytes, and 18 - 9 = 9 bytes are read.
        assertEquals("right.png", new String(result.padding, 8, result.padding.length - 9, "UTF-8"));
    }

    @Test
    public void aTappedPictureShowsAloneOnThePcAndBackShowsAllAgain() throws Exception {
        ImageContrastShowActivityV2 show = showOnPc("left.png", "right.png");
        final ViewGroup grid = show.findViewById(R.id.gv_image_contrast_show);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 2;
            }
        });
        // Tapping the picture view inside the second cell sends single mode for that picture.
        grid.getChildAt(1).findViewById(R.id.riv_image_contrast_show_img).performClick();
        PcStandIn.Order single = ProgramStart.awaitControl(pc, PPTShellControlOrder.CONTROL_M2P_IMAGE_MODIFY,
                PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_SINGLE_MODE.ordinal());
        // The name starts at offset 4; after it and one more byte comes a float, at 4 + 9 + 1 = 14
        // here.
        assertEquals("right.png", new String(single.padding, 4, "right.png".length(), "UTF-8"));
        // 1 means the single picture is shown.
        assertEquals(1f, ByteUtil.byte2Float(single.padding, 4 + "right.png".length() + 1), 0f);

        // The tap also opens the operate screen, recorded on the show activity.
        Intent alone = shadowOf(show).getNextStartedActivity();
        assertEquals(ImageContrastOperateActivityV2.class.getName(), alone.getComponent().getClassName());
        ImageContrastOperateActivityV2 operate = open(ImageContrastOperateActivityV2.class, alone);
        operate.onBackPressed();
        PcStandIn.Order all = ProgramStart.awaitControl(pc, PPTShellControlOrder.CONTROL_M2P_IMAGE_MODIFY,
                PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_SINGLE_MODE.ordinal());
        // The float at offset 5 fits the same layout with an empty name (4 + 0 + 1); its value 0
        // returns the PC to showing all pictures.
        assertEquals(0f, ByteUtil.byte2Float(all.padding, 5), 0f);
        assertTrue(operate.isFinishing());
    }

    @Test
    public void thePcClosingTheShowClosesTheShowScreen() throws Exception {
        final ImageContrastShowActivityV2 show = showOnPc("left.png", "right.png");
        // The PC sends the close action with no payload; the show screen must finish.
        pc.sendImageAction(PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_CLOSE, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return show.isFinishing();
            }
        });
    }

    /** The chooser's album grid starts with the camera, which opens the camera screen with its shutter shown. */
    @Test
    public void theAlbumsCameraOpensTheCameraScreen() throws Exception {
        // Child 0 of the grid is the camera entry.
        openTheAlbum().getChildAt(0).performClick();
        ImageContractCameraActivity camera = open(ImageContractCameraActivity.class, ProgramStart.nextActivity(ImageContractCameraActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProgramStart.showsInside(camera.findViewById(R.id.iv_image_contract_capture_btn)));
        assertTrue(ProgramStart.showsInside(camera.findViewById(R.id.cv_image_contract_camera)));
        assertNotNull(ProgramStart.find(camera.getWindow().getDecorView(), camera.getString(R.string.label_edit))); // shown once a photo is taken
    }

    /** The camera screen asks for the camera again; a prompt closed unanswered leaves the screen open. */
    @Test
    public void theCameraScreenStaysOpenWhenItsPermissionPromptIsInterrupted() throws Exception {
        openTheAlbum().getChildAt(0).performClick();
        // The camera permission is withdrawn after the album opened, so the camera screen has to
        // ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA); // taken back in the system settings meanwhile
        ImageContractCameraActivity camera = open(ImageContractCameraActivity.class, ProgramStart.nextActivity(ImageContractCameraActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // Empty permission and result arrays are what a prompt closed without an answer delivers.
        camera.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]); // the prompt closed unanswered
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.isFinishing());
        assertTrue(ProgramStart.showsInside(camera.findViewById(R.id.iv_image_contract_capture_btn)));
    }

    /**
     * The chooser opened before the phone's pictures may be written to asks for that; once the
     * teacher allows it in the system prompt, the album grid shows the phone's pictures after the
     * camera.
     */
    @Test
    public void theAlbumShowsThePicturesOnceStorageIsAllowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = tmp.newFile("photo.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        LocalVideoToPcTest.AlbumProvider.media = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED});
        // One row for the written photo: id 1, its path, its name and a modified time.
        LocalVideoToPcTest.AlbumProvider.media.addRow(new Object[]{1L, photo.getAbsolutePath(), "photo.png", 1700000000L});
        Robolectric.setupContentProvider(LocalVideoToPcTest.AlbumProvider.class, MediaStore.AUTHORITY);
        // Only reading is granted, so opening the browser must request the write permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE); // reading allowed earlier, writing not yet
        ProgramStart.start();
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder("pc"));
        screens.add(ProgramStart.connect(pc));
        ProgramStart.play();
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.IMAGE_CONTRACT));
        ImageContractBrowseActivity browse = open(ImageContractBrowseActivity.class, ProgramStart.nextActivity(ImageContractBrowseActivity.class));

        // the system prompt: the teacher allows it
        ShadowActivity.PermissionsRequest asked = shadowOf(browse).getLastRequestedPermission();
        // The browser asked for exactly the write permission.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric shows no system prompt, so the granted result is delivered to the activity
        // by hand.
        browse.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        final RecyclerView album = ProgramStart.find(browse.getWindow().getDecorView(), RecyclerView.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one item means the photo followed the camera entry into the grid.
                return album.getAdapter().getItemCount() > 1; // the camera, then the picture
            }
        });
        assertEquals(2, album.getAdapter().getItemCount());
    }

    /**
     * Returns the view's centre in window coordinates: a 80 by 60 view at (100, 200) gives (140,
     * 230), with integer division.
     */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /**
     * Waits through ProgramStart.awaitControl for an image-subtype control order with that cmd;
     * the tests treat null as no such order.
     */
    private PcStandIn.Order awaitImageOrder(int cmd) throws InterruptedException {
        return ProgramStart.awaitControl(pc, PPTShellControlOrder.CONTROL_M2P_IMAGE, cmd);
    }
}
