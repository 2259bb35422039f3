/*
 * Captures one still frame of the screen through a MediaProjection built from the stored
 * permission Intent. A virtual display mirrors the screen into an ImageReader sized to the real
 * display metrics. The first image delivered on the main looper is copied into a Bitmap, and then
 * the display, reader and projection are released. The permission Intent is static, so all
 * instances share it, and setResultData must be called before a capture can succeed. The callback
 * hears onStartScreenShot first and onEndScreenShot last, with null when no projection could be
 * made.
 */
package com.nd.pptshell.tools.screenprojection.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.tools.screenprojection.ScreenSync;

import java.nio.ByteBuffer;

/**
 * Takes a picture of the phone's screen with the screen capture the user allowed (its result
 * Intent is kept in setResultData), for the casting magnifier.
 */
public class ScreenShotCommand extends BaseCommand {

    public interface OnScreenShotCallBack {
        void onStartScreenShot();

        void onEndScreenShot(Bitmap bitmap);
    }

    /**
     * Static, so one grant serves every instance and every later capture.
     */
    private static Intent resultData;

    private final Context context;
    private final ScreenSync screenSync;
    private OnScreenShotCallBack callBack;
    /**
     * Real pixels of the whole display, including the system bars, because getRealMetrics is used.
     */
    private int width;
    private int height;
    private int density;

    public ScreenShotCommand(Context context, ScreenSync screenSync) {
        super(null, null);
        this.context = context;
        this.screenSync = screenSync;
        // The size is read only here and in later calls to initScreenShotSize, so a rotation
        // leaves it stale until that is called.
        initScreenShotSize(context);
    }

    /** The screen capture permission's result, from onActivityResult. */
    public static void setResultData(Intent data) {
        resultData = data;
    }

    public static Intent getResultData() {
        return resultData;
    }

    public void setOnScreenShotCallBack(OnScreenShotCallBack callBack) {
        this.callBack = callBack;
    }

    /** Reads the screen's size again, e.g. after a rotation. */
    public void initScreenShotSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.densityDpi;
    }

    @Override
    public void execute() {
        startScreenShotByBitmap();
    }

    /**
     * Captures one frame of the screen and hands it to the callback; without the capture
     * permission the callback gets null.
     */
    public void startScreenShotByBitmap() {
        if (callBack != null) {
            callBack.onStartScreenShot();
        }
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        final MediaProjection projection = resultData == null || manager == null ? null
                : manager.getMediaProjection(Activity.RESULT_OK, (Intent) resultData.clone());
        if (projection == null) {
            finish(null);
            return;
        }
        // RGBA_8888 gives four bytes per pixel, matching the ARGB_8888 bitmap that
        // copyPixelsFromBuffer fills below.
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        final VirtualDisplay display = projection.createVirtualDisplay("screenshot", width, height, density,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        // The listener runs on the main looper, so the callback's onEndScreenShot arrives on the
        // UI thread.
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                Bitmap bitmap = null;
                Image image = imageReader.acquireLatestImage();
                if (image != null) {
                    Image.Plane plane = image.getPlanes()[0];
                    ByteBuffer buffer = plane.getBuffer();
                    // Rows may be wider than the image. For example, with width 1080, pixelStride
                    // 4 and rowStride 4352, the padding is 4352 - 4320 = 32 bytes. That makes the
                    // padded bitmap 1080 + 8 = 1088 pixels wide, and it is then cropped back to
                    // 1080.
                    int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
                    Bitmap padded = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
                    padded.copyPixelsFromBuffer(buffer);
                    bitmap = Bitmap.createBitmap(padded, 0, 0, width, height);
                    image.close();
                }
                // Everything is torn down after the first image, and the listener is detached
                // first, so only one frame is ever delivered per capture.
                imageReader.setOnImageAvailableListener(null, null);
                display.release();
                imageReader.close();
                projection.stop();
                finish(bitmap);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private void finish(Bitmap bitmap) {
        if (callBack != null) {
            callBack.onEndScreenShot(bitmap);
        }
    }
}
