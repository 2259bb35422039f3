// Stand-in for the ZBar QR scanner screen (not served; the real one decodes the camera preview with a
// native library). The camera is a device: the picture it would see is the image file that the
// system property "zbar.camera.picture" names. Its QR code is decoded with ZXing and the text goes
// on as the scanner's does: a PC's code starts the scan link and the screen closes with 104 and
// "result"; a picture without a code, or a code that is not a PC's, shows the app's scan failure
// dialog, whose button looks again. No picture named (no camera) closes with 105.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nd.pptshell.event.ConnectRequestCancelEvent;
import com.nd.pptshell.util.ScanQrUtil;
import com.zbar.lib.decode.CaptureActivityHandler;

import org.greenrobot.eventbus.EventBus;

public class CaptureActivity extends Activity {
    public static final String CAMERA_PICTURE = "zbar.camera.picture";
    private CaptureActivityHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new CaptureActivityHandler(this);
        String picture = System.getProperty(CAMERA_PICTURE);
        if (picture == null) {
            setResult(105);
            finish();
            return;
        }
        handler.restartPreviewAndDecode();
    }

    /** Decodes what the camera sees and hands the text on. */
    public void decode() {
        String text = null;
        Bitmap bitmap = BitmapFactory.decodeFile(System.getProperty(CAMERA_PICTURE));
        if (bitmap != null) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            try {
                text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
            } catch (Exception e) {
                text = null; // no readable QR code in the picture
            }
        }
        if (ScanQrUtil.handleScanQrResult(text)) {
            ScanQrUtil.startCreateLink(this, true);
            setResult(104, new Intent().putExtra("result", text));
            finish();
        } else {
            ScanQrUtil.showScanFailureDialog(this, handler);
        }
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new ConnectRequestCancelEvent(getIntent().getIntExtra("extra_request_code", 0)));
        setResult(RESULT_CANCELED);
        finish();
    }
}
