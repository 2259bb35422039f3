package com.nd.pptshell.ocr.service;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Files of the picture being recognised: the photo taken, its edited copy, and the mask of what
 * was scratched out.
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

    public boolean isMaskBitmapExist(Context context) {
        return new File(getMaskImageSavePath(context)).isFile();
    }

    /** An empty mask of the picture's size in the mask's background colour. */
    public Bitmap generateMaskBitmap(int width, int height, int bgColor) {
        Bitmap mask = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        mask.eraseColor(bgColor);
        return mask;
    }
}
