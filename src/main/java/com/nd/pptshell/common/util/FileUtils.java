package com.nd.pptshell.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.util.PPTShellFileType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File and path helpers. A path that ends with a separator names a folder; makeDirs and
 * makeFolders create the folder part of a path.
 */
public class FileUtils {

    private static final String SPECIAL_CHARS = "\\/:*?\"<>|";
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> PPT_EXTENSIONS = Arrays.asList("ppt", "pptx", "pps", "ppsx", "ndpx");

    /** Extension without the dot, "" when there is none. */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int sep = path.lastIndexOf(File.separatorChar);
        if (dot == -1 || sep >= dot) {
            return "";
        }
        return path.substring(dot + 1);
    }

    /** Extension of a file path or url, without query and fragment, in lower case. */
    public static String getFileSuffix(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return "";
        }
        String path = pathOrUrl;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return getFileExtension(path).toLowerCase(Locale.US);
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int sep = path.lastIndexOf(File.separatorChar);
        return sep == -1 ? path : path.substring(sep + 1);
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /** The folder part of a path, "" when there is none. */
    public static String getFolderName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int sep = path.lastIndexOf(File.separatorChar);
        return sep == -1 ? "" : path.substring(0, sep);
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** An existing file (not a folder). */
    public static boolean isFileAvailable(String path) {
        return isFileExist(path);
    }

    public static boolean isFolderExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /** Creates the folder part of the path; true when it exists afterwards. */
    public static boolean makeDirs(String path) {
        String folder = getFolderName(path);
        if (TextUtils.isEmpty(folder)) {
            return false;
        }
        File dir = new File(folder);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean makeFolders(String path) {
        return makeDirs(path);
    }

    /** Size in bytes, -1 when the file is missing. */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : -1;
    }

    /** Deletes a file, or a folder with all it holds; true when nothing is left. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child.getAbsolutePath());
                }
            }
        }
        return file.delete();
    }

    /** Deletes what the folder holds and keeps the folder. */
    public static void delectFiles(String folder) {
        if (TextUtils.isEmpty(folder)) {
            return;
        }
        File[] children = new File(folder).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
    }

    /** All files under the folder, sub folders included. */
    public static List<File> traverseFolder(File folder) {
        List<File> result = new ArrayList<>();
        File[] children = folder == null ? null : folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    result.addAll(traverseFolder(child));
                } else {
                    result.add(child);
                }
            }
        }
        return result;
    }

    public static boolean isExistsSpecialChar(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (SPECIAL_CHARS.indexOf(name.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** Replaces the characters a file name may not hold with '_'. */
    public static String formatFileName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(SPECIAL_CHARS.indexOf(c) >= 0 ? '_' : c);
        }
        return sb.toString().trim();
    }

    /** The file type number the PC link uses for a file name. */
    public static int getFileType(String name) {
        String ext = getFileExtension(name).toLowerCase(Locale.US);
        if (IMAGE_EXTENSIONS.contains(ext)) {
            return PPTShellFileType.FILE_TYPE_IMAGE.getValue();
        }
        if (PPT_EXTENSIONS.contains(ext)) {
            return PPTShellFileType.FILE_TYPE_PPT_FILE.getValue();
        }
        if ("apk".equals(ext)) {
            return PPTShellFileType.FILE_TYPE_APK.getValue();
        }
        return PPTShellFileType.FILE_TYPE_COMMON_FILE.getValue();
    }

    /**
     * Gives an image file the extension its content has: a trailing ".zip" (left by compression
     * that never ran) is dropped and the right extension is added. Returns the renamed file, or
     * null when the name already fits or the file is no known image.
     */
    public static File renameFormatFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        String real = getImageExtension(file);
        if (real == null) {
            return null;
        }
        String path = file.getAbsolutePath();
        String ext = getFileExtension(path).toLowerCase(Locale.US);
        if (ext.equals(real) || (real.equals("jpg") && ext.equals("jpeg"))) {
            return null;
        }
        if (ext.equals("zip")) {
            path = path.substring(0, path.length() - 4);
            if (getFileExtension(path).toLowerCase(Locale.US).equals(real)) {
                File target = new File(path);
                return file.renameTo(target) ? target : null;
            }
        }
        String base = getFolderName(path) + File.separator + getFileNameWithoutExtension(path);
        File target = new File(base + "." + real);
        return file.renameTo(target) ? target : null;
    }

    private static String getImageExtension(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) < 4) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        int b0 = head[0] & 0xff, b1 = head[1] & 0xff, b2 = head[2] & 0xff, b3 = head[3] & 0xff;
        if (b0 == 0xff && b1 == 0xd8) {
            return "jpg";
        }
        if (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G') {
            return "png";
        }
        if (b0 == 'G' && b1 == 'I' && b2 == 'F') {
            return "gif";
        }
        if (b0 == 'B' && b1 == 'M') {
            return "bmp";
        }
        return null;
    }

    public static boolean copyFile(String sourcePath, String destPath) {
        if (!isFileExist(sourcePath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        makeDirs(destPath);
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Text of an asset file, null when it can't be read. */
    public static String readFileFromAssert(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Free bytes of the external storage, 0 without one. */
    public static long getSDFreeSize() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes();
    }

    /** Makes the public pictures folder the app saves new images in. */
    public static void createSystemPicDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    public static Uri getUriForPath(String path) {
        return getUriForPath(App.context(), path);
    }

    /**
     * A uri other apps can open: content and file uris are kept as they are, a plain path goes
     * through the app's file provider from Android N on.
     */
    public static Uri getUriForPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith(ContentResolver.SCHEME_CONTENT + ":") || path.startsWith(ContentResolver.SCHEME_FILE + ":")) {
            return Uri.parse(path);
        }
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * The file behind a uri. A content uri without a readable path is copied into the cache
     * folder under its display name.
     */
    public static File getFileByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new File(uri.getPath());
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String data = cursor.getString(dataIndex);
                    if (!TextUtils.isEmpty(data) && new File(data).canRead()) {
                        return new File(data);
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        File target = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "share" + File.separator + formatFileName(getFileName(name)));
        makeDirs(target.getAbsolutePath());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
