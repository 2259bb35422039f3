package com.nd.pptshell.videoeditor;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Where recorded and edited videos go and the screen size they are made for; set once at start
 * (AppStartDelegate.initDelay).
 */
public class VideoEditorConstants {
    public static int screenWidth;
    public static int screenHeight;
    private static File sVideoDir;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        File base = context.getExternalFilesDir(null);
        sVideoDir = new File(base != null ? base : context.getFilesDir(), "video");
    }

    /**
     * The path of fileName in the video folder's sub folder dir ("" for the folder itself), which is
     * made when missing.
     */
    public static String getPath(String dir, String fileName) {
        File folder = dir == null || dir.isEmpty() ? sVideoDir : new File(sVideoDir, dir);
        folder.mkdirs();
        return new File(folder, fileName).getPath();
    }
}
