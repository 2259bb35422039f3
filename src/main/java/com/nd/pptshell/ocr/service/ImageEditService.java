package com.nd.pptshell.ocr.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.pptshell.ocr.utils.ImageUtil;

import java.io.File;
import java.io.IOException;

/**
 * Files of the picture being recognised: the photo taken, its edited copy, the mask of what was
 * scratched out, and the two merged (what is read).
 */
public class ImageEditService {

    static final String DIR = "ocr";

    private static File dir(Context context) {
        File dir = new File(context.getCacheDir(), DIR);
        dir.mkdirs();
        return dir;
    }

    public String getTakeImageSavePath(Context context) {
        return new File(dir(context), "take.jpg").getAbsolutePath();
    }

    public String getEditImageSavePath(Context context) {
        return new File(dir(context), "edit.jpg").getAbsolutePath();
    }

    public String getMaskImageSavePath(Context context) {
        return new File(dir(context), "mask.png").getAbsolutePath();
    }

    public String getResultImageSavePath(Context context) {
        return new File(dir(context), "result.jpg").getAbsolutePath();
    }

    /** A new picture is edited: the edited copy and the mask of the last one go. */
    public void clearEdit(Context context) {
        new File(getEditImageSavePath(context)).delete();
        new File(getMaskImageSavePath(context)).delete();
    }

    public boolean isMaskBitmapExist(Context context) {
        return new File(getMaskImageSavePath(context)).isFile();
    }

    /** An empty mask of the picture's size in the mask's background colour. */
    public Bitmap generateMaskBitmap(int width, int height, int bgColor) {
        Bitmap mask = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        mask.eraseColor(bgColor);
        return mask;
    }

    /**
     * The picture as it is to be read: with the mask laid over it (scaled to its size), saved as
     * JPEG to the result path; the picture itself when there is no mask.
     */
    public String mergeMask(Context context, String imagePath) throws IOException {
        if (!isMaskBitmapExist(context)) {
            return imagePath;
        }
        Bitmap image = BitmapFactory.decodeFile(imagePath);
        Bitmap mask = BitmapFactory.decodeFile(getMaskImageSavePath(context));
        if (image == null || mask == null) {
            throw new IOException("cannot read the picture or its mask");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (mask.getWidth() != width || mask.getHeight() != height) {
            mask = Bitmap.createScaledBitmap(mask, width, height, true);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] row = new int[width];
        int[] maskRow = new int[width];
        for (int y = 0; y < height; y++) {
            image.getPixels(row, 0, width, 0, y, width, 1);
            mask.getPixels(maskRow, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                row[x] = over(maskRow[x], row[x]);
            }
            result.setPixels(row, 0, width, 0, y, width, 1);
        }
        String path = getResultImageSavePath(context);
        if (!ImageUtil.saveBitmap(result, Bitmap.CompressFormat.JPEG, 90, path)) {
            throw new IOException("cannot write " + path);
        }
        return path;
    }

    /** The colour top laid over the opaque colour bottom, by top's alpha. */
    static int over(int top, int bottom) {
        int alpha = top >>> 24;
        int color = 0xff000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int t = (top >> shift) & 0xff;
            int b = (bottom >> shift) & 0xff;
            color |= ((t * alpha + b * (255 - alpha)) / 255) << shift;
        }
        return color;
    }
}
