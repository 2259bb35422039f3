package com.nd.pptshell.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The file path behind a content or file uri.
 */
public class RealPathUtil {

    /** The path, or null when the uri gives no file. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        File file = FileUtils.getFileByUri(context, uri);
        return file == null ? null : file.getAbsolutePath();
    }
}
