/*
 * Writes a byte array to a file path, creating missing parent folders first, and reports success
 * as a boolean instead of throwing.
 */
package com.nd.sdp.ppt.android.screenlive.util;

import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @filename Imageutils
 */
public class Imageutils {
    public static final String TAG = "Imageutils";

    /**
     * 根据byte数组，生成文件
     * @param data
     * @param filepath
     * @return
     */
    public static boolean bytesToImageFile(byte[] data, String filepath) {
        try {
            File file = new File(FileUtils.getFolderName(filepath));
            if (!file.exists()) {
                file.mkdirs();
            }

            // Any failure, including null data or an unwritable path, is logged and returns false;
            // the finally block closes the stream even when write throws.
            FileOutputStream fout = new FileOutputStream(filepath);
            try {
                fout.write(data,0,data.length);
                fout.flush();
            } finally {
                fout.close();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "bytesToImageFile", e);
            return false;
        }
    }
}
