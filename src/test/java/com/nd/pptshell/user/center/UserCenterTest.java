/*
 * Drives the avatar flow end to end under Robolectric. A registered account is signed in through
 * ProgramStart, and the user center is opened from the Mine tab. The title's contrast with what
 * lies behind it is checked, then an album picture is followed through the crop screen into the
 * saved avatar. The album and crop screens are never really shown: the test reads the intents the
 * user center starts from its shadow and feeds their results back with receiveResult, in that
 * order.
 */
package com.nd.pptshell.user.center;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.crop.NewUCropActivity;
import com.nd.pptshell.tab.MineActivity;
import com.nd.pptshell.user.ProgramStart;
import com.nd.smartcan.accountclient.UCManager;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The user center: its title stands out from what lies behind it; a new avatar picked from the album is
 * cropped round (square) and becomes the signed-in user's avatar in the user center.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // Undone after every case, pass or fail, because the account client and App's login flag
        // are process-wide and would carry the signed-in user into the next case.
        ProgramStart.disconnect(null);
        UCManager.getInstance().logoutForce();
        App.setLogin(false);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text, checking a view
     * before its children and children in index order; null when nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAlbumPictureIsCroppedIntoTheAvatar() throws Exception {
        ProgramStart.start();
        UCManager.getInstance().registerUser("13800000005", "secret12", "000000", null, null, null, "Ann", 0, "+86");
        ProgramStart.logIn(ProgramStart.loginScreen(), "13800000005", "secret12");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = tmp.newFile("class.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picture is 80 by 40, wider than tall, so the square crop requested later differs
            // from the source's shape; quality 100 is only a hint that PNG ignores.
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // signed in, the Mine tab's user area opens the user center
        ProgramStart.tab(3, MineActivity.class).findViewById(R.id.cl_mine_login_layout).performClick();
        UserHomeActivity home = ProgramStart.open(UserHomeActivity.class);
        // the see-through title bar's white title (and back arrow) stands out from what lies behind it
        TextView title = find(home.getWindow().getDecorView(), home.getString(R.string.userhome_tv));
        assertTrue(ProgramStart.contrast(title.getCurrentTextColor(), colourBehind(title)) >= 3);
        home.findViewById(R.id.iv_head_sculpture).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.dlg_select_from_album))
                .performClick();
        ShadowActivity shadow = shadowOf(home);
        Intent album = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadow.getNextStartedActivity();
        assertEquals(NewUCropActivity.class.getName(), crop.getComponent().getClassName());
        float ratioX = crop.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0);
        // Both extras default to 0 when absent, so a missing aspect ratio fails the positive
        // check; equal X and Y mean a square crop.
        assertTrue(ratioX > 0 && ratioX == crop.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0)); // round: square
        // setup() creates, starts and resumes the crop screen with the request intent, and the
        // next line expects it to have set RESULT_OK already, with no input.
        NewUCropActivity cropper = Robolectric.buildActivity(NewUCropActivity.class, crop).setup().get();
        ShadowActivity cropped = shadowOf(cropper);
        assertEquals(Activity.RESULT_OK, cropped.getResultCode());
        shadow.receiveResult(crop, Activity.RESULT_OK, cropped.getResultIntent());

        File avatar = UCManager.avatarFile(UCManager.getInstance().getCurrentUserId());
        // The avatar is looked for repeatedly: up to 100 rounds of a 30 ms sleep plus draining the
        // main looper, about 3 s in all, since saving may finish after the crop result is
        // delivered.
        for (int i = 0; i < 100 && !avatar.exists(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no avatar saved", avatar.exists());
        Uri croppedPicture = UCrop.getOutput(cropped.getResultIntent());
        // The saved avatar must be byte for byte the crop screen's output file, which
        // UCrop.getOutput reads from the result intent.
        assertArrayEquals(Files.readAllBytes(new File(croppedPicture.getPath()).toPath()), Files.readAllBytes(avatar.toPath()));
    }

    /** The colour the view stands on: the first shown background around it (a colour or a picture's middle). */
    private static int colourBehind(View view) {
        // Walks from the view up through its parents. A ColorDrawable counts only when its alpha
        // is above 0, and a BitmapDrawable gives its middle pixel, e.g. (40, 20) for an 80 by 40
        // picture.
        for (View v = view; ; v = (View) v.getParent()) {
            Drawable background = v.getBackground();
            if (background instanceof ColorDrawable && Color.alpha(((ColorDrawable) background).getColor()) > 0) {
                return ((ColorDrawable) background).getColor();
            }
            if (background instanceof BitmapDrawable) {
                Bitmap picture = ((BitmapDrawable) background).getBitmap();
                return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
            }
        }
    }
}
