package com.nd.pptshell.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.user.ProgramStart;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The connect page (CreateConnectionNewActivity, the scan guide): its scan button opens the QR
 * scanner once the camera is allowed, and the scanner's answer closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectPageTest {

    @Test
    public void scanButtonOpensTheScannerWhoseAnswerClosesThePage() throws Exception {
        ProgramStart.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        CreateConnectionNewActivity page = Robolectric.buildActivity(CreateConnectionNewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View scanArea = page.findViewById(R.id.scan_area_no_history);
        assertEquals(View.VISIBLE, scanArea.getVisibility()); // the guide shows no link history

        scanArea.findViewById(R.id.scan_btn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
    }
}
