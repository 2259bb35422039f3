/*
 * Writes OCR photo bytes or compressed bitmaps to a file path, decodes picture bytes at a reduced
 * size, rotates bitmaps and asks the media scanner to index a saved file. The methods are static
 * and share no state. Both save methods report failure as false instead of throwing.
 */
package com.nd.pptshell.ocr.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saving, scaling and turning the OCR photos.
 */
public class ImageUtil {

    /**
     * The bytes are written as they are, replacing any file already at path. A failure to open,
     * write or close the file returns false.
     */
    public static boolean saveBitmap(byte[] data, String path) {
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns what compress returns, so false can also mean the bitmap could not be encoded. The
     * stream is closed in that case too.
     */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) {
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                return bitmap.compress(format, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** Decodes the picture at no more than about the given size (a power-of-two reduction). */
    public static Bitmap getBitmapBySize(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight, so the reduction can be chosen
        // without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // The sample doubles while halving once more would still leave either side at or above its
        // maximum. Example: 4000x3000 with a 1000x1000 maximum: 4000/2=2000 gives 2, 4000/4=1000
        // gives 4, then 500 and 375 stop the loop at 4, about 1000x750. A zero or negative maximum
        // keeps 1, the full size.
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0
                && (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering is on, and createBitmap sizes the result to the rotated bounds, so 90 degrees
        // swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Lets the gallery see the saved photo. */
    public static void saveToAlbum(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
