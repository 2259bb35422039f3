/*
 * Decodes, resizes, rotates, encodes and saves bitmaps, and registers images with the system media
 * store. Decoding by size takes two passes: a bounds-only decode feeds sampleSize, which picks a
 * power-of-two sample factor, and then the real decode runs. getAdapterScreenBitmap and
 * compressImage apply the EXIF angle from readPictureDegree through rotateBitmapByDegree. Failures
 * mostly come back as null, false or the input path, and getPointScaleBitmapForUri is the only
 * method that declares IOException.
 */
package com.nd.pptshell.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap decoding, scaling, rotation, saving and album helpers.
 */
public class ImageUtils {

    /**
     * Requested width and height in pixels for the thumbnail decode. Sampling stops before either
     * side would drop below this, so a larger source keeps at least this on each side.
     */
    private static final int SMALL_IMAGE_SIZE = 200;

    /** Rotation (0, 90, 180, 270) stored in the photo's EXIF data. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Any other tag value gives 0. This includes the mirrored orientations and the NORMAL
            // default used when the tag is absent.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as unrotated rather than failing the decode that follows.
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree, boolean recycle) {
        // Multiples of 360, such as 0 or -360, need no work. The same bitmap comes back and is not
        // recycled, even when recycle is true.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the source itself, so the source is recycled only when a
        // different bitmap came back. Recycling it otherwise would hand the caller an unusable
        // bitmap.
        if (recycle && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** The photo at path, turned by degree. */
    public static Bitmap rotateBitmapByDegree(String path, int degree) {
        // The decoded bitmap is local, so it may be recycled once a rotated copy exists. A failed
        // decode passes through as null.
        return rotateBitmapByDegree(BitmapFactory.decodeFile(path), degree, true);
    }

    private static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int sample = 1;
        // Doubles the factor while one more halving still leaves both sides at least the requested
        // size. For example, a 4000x3000 image asked for 1000x1000 keeps 2 (2000x1500), rejects 4
        // (1000x750 is too short), and returns 2.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /** The image decoded at a size near (not below) width x height. */
    public static Bitmap getBitmapBySize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This decode only fills outWidth and outHeight and allocates no pixels. The flag must be
        // cleared before the second decode, or that decode would return no bitmap either.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The same two-pass decode as the path version, over the whole array.
     */
    public static Bitmap getBitmapBySize(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The image scaled to the given width, keeping its ratio; reading the uri may fail. */
    public static Bitmap getPointScaleBitmapForUri(Context context, Uri uri, int width) throws IOException {
        Bitmap bitmap;
        // try-with-resources closes the stream even when decoding throws. A null stream from the
        // resolver is turned into an IOException.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            bitmap = BitmapFactory.decodeStream(in);
        }
        // A failed decode, a zero-width bitmap or a non-positive width returns the decoded bitmap
        // unchanged, possibly null. This avoids dividing by zero.
        if (bitmap == null || bitmap.getWidth() == 0 || width <= 0) {
            return bitmap;
        }
        // Height keeps the source ratio, rounded and never below 1. For example, 800x600 at width
        // 400 gives 600 * 0.5 = 300.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return scaleBitmap(bitmap, width, height);
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            // A file that cannot be opened and denied access both end here and give null.
            e.printStackTrace();
            return null;
        }
    }

    /** The photo at path fitted to the screen size, turned as its EXIF data says. */
    public static Bitmap getAdapterScreenBitmap(Context context, String path) {
        // Decoding toward the display size keeps the bitmap near screen resolution. If rotation
        // makes a new bitmap, the sampled one is recycled.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = getBitmapBySize(path, width, height);
        return rotateBitmapByDegree(bitmap, readPictureDegree(path), true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // The filter flag smooths the scaling. The source is not recycled here.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The centre part of the bitmap, width x height at most. */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // Each side is clamped to the bitmap. For example, 1000x500 cropped to 400x800 gives w 400
        // and h 500, starting at x 300, y 0.
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    /** Writes the bitmap as JPEG (PNG for a .png path). */
    public static boolean bitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        FileUtils.makeDirs(path);
        // Only a .png ending, in any letter case, selects PNG. Every other name gets JPEG, and
        // both are written at quality 100.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(path)) {
            // compress reports false when encoding fails, and that value is returned as is.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean bytesToImageFile(byte[] data, String path) {
        if (data == null || TextUtils.isEmpty(path)) {
            return false;
        }
        FileUtils.makeDirs(path);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the image as a JPEG of at most maxBytes, lowering the quality and then the size as
     * needed.
     */
    public static boolean compressImage(String srcPath, String outPath, long maxBytes) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        bitmap = rotateBitmapByDegree(bitmap, readPictureDegree(srcPath), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality drops by 20 per round, through 70 and 50 to 30. After that, each round halves
        // both sides instead, never below 1 pixel.
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes) {
            if (quality > 30) {
                quality -= 20;
            } else {
                bitmap = scaleBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2));
            }
            // The buffer is cleared so its size measures only the newest encoding.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The bytes are JPEG whatever extension outPath has, and they are written unchanged.
        return bytesToImageFile(out.toByteArray(), outPath);
    }

    /** A thumbnail of the image saved beside it ("small_" + name); its path. */
    public static String getSmallImage(String path) {
        // A failed decode or a failed write returns the original path, so the caller always gets a
        // path back.
        Bitmap bitmap = getBitmapBySize(path, SMALL_IMAGE_SIZE, SMALL_IMAGE_SIZE);
        if (bitmap == null) {
            return path;
        }
        File file = new File(path);
        // For example, /a/b/photo.jpg becomes /a/b/small_photo.jpg. bitmapToFile then picks the
        // format from that name.
        String smallPath = new File(file.getParentFile(), "small_" + file.getName()).getAbsolutePath();
        return bitmapToFile(bitmap, smallPath) ? smallPath : path;
    }

    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // A data URI header such as data:image/png;base64, is removed by dropping everything up to
        // the first comma. Plain base64 is left as it is.
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // NO_WRAP keeps the output on one line, without the line breaks DEFAULT would insert.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Adds the bitmap to the system album; the new image's content uri, or null. */
    public static String insertToAlbum(Context context, Bitmap bitmap) {
        // The default title is IMG_ followed by the current time in milliseconds.
        return insertToAlbum(context, bitmap, "IMG_" + System.currentTimeMillis());
    }

    /** As insertToAlbum, with the image's title given. */
    public static String insertToAlbum(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        // insertImage stores a copy of the bitmap and returns the new content URI as a string, or
        // null when it fails.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, "");
    }

    /** Adds the image file to the system album. */
    public static boolean saveToAlbum(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A file that fails to decode returns false without touching the album.
        return bitmap != null && insertToAlbum(context, bitmap) != null;
    }

    /** Registers an image file (that stays where it is) in the media database. */
    public static Uri insertImageDataInDB(ContentResolver resolver, String path, String title, String description) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        // DATA holds the absolute path, so the entry points at the existing file. An empty title
        // falls back to the file name.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.TITLE, TextUtils.isEmpty(title) ? file.getName() : title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, description == null ? "" : description);
        // The MIME type follows the same .png rule as bitmapToFile.
        values.put(MediaStore.Images.Media.MIME_TYPE, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        try {
            // Any failure of the insert is logged and gives null.
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
