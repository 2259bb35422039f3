/*
 * Helpers for turning office documents into HTML. They place working folders under shared external
 * storage, pull media entries or one named XML part out of a zip package, and delete cache trees.
 * They also convert office units (points, EMUs, column widths, rotation) and cell references such
 * as "B12" into pixels and indices. Folders are created on demand, so getOutputDir, getExtractDir
 * and getHtmlpathbyIndex all go through getCacheDir first. copyAssets writes the two script files
 * that isAssetsFileInSdcard later checks for, and every helper is static with no mutable state.
 */
package com.nd.browser.officereader;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Utils {
    public Utils() {
        // Boolean.FALSE unboxes to false, so the print never executes; the block only gives the
        // class a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns a fixed folder path under the public external storage root, creating it and its
     * parents if absent; the path is returned whether or not mkdirs succeeded.
     */
    public static String getRefDir() {
        String ref = Environment.getExternalStoragePublicDirectory("baidu/readerRef").toString();
        File refFile = new File(ref);
        if (!refFile.exists()) {
            refFile.mkdirs();
        }
        return ref;
    }

    public static String getCacheDir(String aType) {
        // Builds a per-type subfolder of the hidden cache root, so callers passing the same aType
        // (e.g. "xlsx") share one folder; it is created here if missing.
        String ref = Environment.getExternalStoragePublicDirectory("baidu/" + ".readerCache").toString() + File.separator + aType;
        File refFile = new File(ref);
        if (!refFile.exists()) {
            refFile.mkdirs();
        }
        return ref;
    }

    public static String getOutputDir(String aType) {
        // Only the folder is guaranteed to be created; the out.html file itself is not.
        return getCacheDir(aType) + "/out.html";
    }

    public static String getHtmlpathbyIndex(int aIndex) {
        // One HTML file per index in the xlsx cache folder, e.g. index 3 gives ".../xlsx/3.html".
        return getCacheDir("xlsx") + File.separator + aIndex + ".html";
    }

    public static String getExtractDir(String aType) {
        return getCacheDir(aType) + "/unzip";
    }

    /**
     * Extracts only the entries under the xl, word or ppt media folders, keeping their relative
     * paths under aTargetDirectory; every other entry is read past and dropped.
     */
    public static void unzip(String aOriginPath, String aTargetDirectory) throws Exception {
        new File(aTargetDirectory).mkdirs();
        ZipInputStream zis = new ZipInputStream(new FileInputStream(aOriginPath));
        ZipEntry entry;
        byte[] buf = new byte[1024];

        try {
            while ((entry = zis.getNextEntry()) != null) {
                final String name = entry.getName();
                // only media entries are extracted; entries escaping the target directory are skipped
                if ((name.startsWith("xl/media") || name.startsWith("word/media") || name.startsWith("ppt/media"))
                        && !name.contains("../")) {
                    // For "word/media/image1.png" the parent "word/media" is created under the
                    // target before the file is opened.
                    int index = name.lastIndexOf("/");
                    if (index >= 0) {
                        String tmp = name.substring(0, index);
                        new File(aTargetDirectory + File.separator + tmp).mkdirs();
                    }

                    File file = new File(aTargetDirectory + File.separator + name);
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one entry.
                        while ((len = zis.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Returns the zip stream positioned at the first matching entry, so reading it yields that
     * entry's bytes and the caller must close it; when nothing matches, the stream is closed and
     * null is returned.
     */
    public static InputStream getXmlFromZipFile(String aZipPath, String aXmlName) throws Exception {
        ZipInputStream zin = new ZipInputStream(new FileInputStream(aZipPath));
        ZipEntry entry;
        try {
            while ((entry = zin.getNextEntry()) != null) {
                String name = entry.getName();
                if (!TextUtils.isEmpty(name) && name.contains("../")) {
                    continue;
                }
                // Suffix match, so "sheet1.xml" matches "xl/worksheets/sheet1.xml" regardless of
                // folder.
                if (name.endsWith(aXmlName)) {
                    return zin;
                }
            }
        } catch (Exception e) {
            // Closes the stream before rethrowing, so a failed scan does not leave the file open.
            safeClose(zin);
            throw e;
        }

        zin.close();
        return null;
    }

    public static void deleteCache(String aType) {
        String cachepath = getCacheDir(aType);
        File file = new File(cachepath);
        // getCacheDir creates this timestamp-named folder under the cache root before renameTo is
        // tried; if the rename fails, the original folder is deleted in place instead.
        File renamed = new File(getCacheDir(System.currentTimeMillis() + ""));
        if (file.renameTo(renamed)) {
            Utils.deleteDirectory(renamed);
        } else {
            Utils.deleteDirectory(file);
        }
    }

    /**
     * Deletes a file or a whole tree without recursion. Returns false for null or missing input,
     * or as soon as any delete fails (leaving the tree partly removed), and true once everything
     * is gone.
     */
    public static boolean deleteDirectory(File aDeletingFile) {
        if (null == aDeletingFile || !aDeletingFile.exists()) {
            return false;
        }

        Stack<File> fileStacks = new Stack<File>();
        fileStacks.push(aDeletingFile);

        while (fileStacks.size() > 0) {
            File currentFile;

            try {
                currentFile = fileStacks.pop();
            } catch (Exception e) {
                return false;
            }

            if (currentFile == null) {
                continue;
            }

            if (currentFile.isDirectory()) {
                File[] files = currentFile.listFiles();
                // listFiles gives null on an I/O error; an empty or unreadable directory is
                // deleted directly.
                if (files == null || files.length <= 0) {
                    boolean succ = currentFile.delete();
                    if (!succ) {
                        return false;
                    }
                } else {
                    // The parent goes back on the stack beneath its children, so it is popped
                    // again only after they are deleted and it is empty.
                    fileStacks.push(currentFile);
                    for (File tmp : files) {
                        fileStacks.push(tmp);
                    }
                }
            } else {
                boolean succ = currentFile.delete();
                if (!succ) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 72 points and 96 pixels per inch; 7 is the maximum digit width in pixels used by width2pix.
     */
    private static final float POINT_DPI = 72;
    private static final float PIXEL_DPI = 96;
    private static final float MAXIMUM_DIGIT_WIDTH = 7;

    public static float point2pix(float pointValue) {
        // e.g. 12 pt gives 96 * 12 / 72 = 16 px.
        return PIXEL_DPI * pointValue / POINT_DPI;
    }

    public static int emuToPixel(int emu) {
        final int AnInch = 914400;
        // convert  emus into inch then convert inch into pixel
        return (int) (PIXEL_DPI * emu / AnInch);
    }

    public static float width2pix(float width) {
        // floor(128 / 7) is 18, so width 8 gives (2048 + 18) / 256 * 7, about 56.49 px.
        final float floor = (float) (256 * width + Math.floor(128 / MAXIMUM_DIGIT_WIDTH)) / 256 * MAXIMUM_DIGIT_WIDTH; //计算后的长度一定要从颗粒视角计算
        return floor;
    }

    /**
     * Reads letters as bijective base 26 with "A" = 1: "AB" is 2 * 1 + 1 * 26 = 28, and an empty
     * string gives 0.
     */
    public static int alpha2index(String alpha) {
        int ret = 0;
        char base = 'A';
        for (int i = alpha.length() - 1; i >= 0; --i) {
            char c = alpha.charAt(i);
            // Math.pow returns double; the compound += narrows the sum back to int.
            ret += (c - base + 1) * Math.pow(26, alpha.length() - i - 1);
        }
        return ret;
    }

    public static String index2alpha(int index) {
        char base = 'A';
        String ret = "";
        int digit = index;
        // inverse of alpha2index: 1 -> "A", 26 -> "Z", 27 -> "AA"
        while (digit > 0) {
            // Subtracting 1 before each step keeps digits in 1..26: 28 gives remainder 1 ('B'),
            // then digit 1 gives remainder 0 ('A'), so "AB". Zero or negative input gives "".
            int remainder = (digit - 1) % 26;
            digit = (digit - 1) / 26;
            char tmp = (char) (base + remainder);
            ret = tmp + ret;
        }
        return ret;
    }

    public static String getExtension(String aFilename) {
        String ext = "";
        if (!TextUtils.isEmpty(aFilename)) {
            // Text after the last dot, e.g. "a.b.xlsx" gives "xlsx"; null, empty, dotless names
            // and a trailing dot all give "".
            int index = aFilename.lastIndexOf(".");
            if (index >= 0) {
                ext = aFilename.substring(index + 1);
            }
        }
        return ext;
    }

    /**
     * Splits a cell reference at its first digit: "AB3" gives y = 28 (column) and x = 3 (row).
     * Returns null for null, for no digit, or when the tail is not an integer, as in "B1C".
     */
    public static Point splitIndex(String aIndexStr) {
        if (aIndexStr == null) {
            return null;
        }

        Point point = new Point();
        for (int index = 0; index < aIndexStr.length(); index++) {
            char c = aIndexStr.charAt(index);
            if (Character.isDigit(c)) {
                String prefix = aIndexStr.substring(0, index);
                try {
                    point.y = Utils.alpha2index(prefix);
                    point.x = Integer.valueOf(aIndexStr.substring(index));
                    return point;
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Copies two bundled script assets byte for byte into the reference folder, overwriting old
     * copies. On an IOException the first script's copy is deleted, and the finally block closes
     * whichever streams are still assigned.
     */
    public static void copyAssets(Context aContext) {
        AssetManager am = aContext.getAssets();
        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = am.open("jquery-1.11.0.min.js");
            out = new FileOutputStream(Utils.getRefDir() + "/jquery-1.11.0.min.js");
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            // The first pair is closed here because the same variables are reused for the second
            // copy.
            in.close();
            out.close();
            in = am.open("highcharts.js");
            out = new FileOutputStream(Utils.getRefDir() + "/highcharts.js");
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

        } catch (IOException e) {
            new File(Utils.getRefDir() + "/jquery-1.11.0.min.js").delete();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }

        }
    }

    /**
     * True only when both script files that copyAssets writes exist; any exception while checking
     * yields false.
     */
    public static boolean isAssetsFileInSdcard() {
        String jqueryFilePath = null;
        String chartFilePath = null;
        try {
            jqueryFilePath = Utils.getRefDir() + "/jquery-1.11.0.min.js";
            chartFilePath = Utils.getRefDir() + "/highcharts.js";
            if (!new File(jqueryFilePath).exists()
                || !new File(chartFilePath).exists()) {
                return false;
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static int Twentieth2Pixel(int aTwenieth) {
        // Integer division truncates toward zero: 240 gives 12, 250 gives 12, -30 gives -1.
        return aTwenieth / 20;
    }

    public static float rotToDegree(int rot) {
        // Divides by 60000, e.g. 5400000 gives 90; a negative result gets 360 added once, so
        // -5400000 gives 270, while values above 360 are left as they are.
        float ret = rot * 1.0f / 60000f;
        if (ret < 0) {
            ret += 360;
        }
        return ret;
    }

    public static String getHighLightColor(String aColor) {
        // Case-insensitive match of a named colour to "#rrggbb"; unknown names return null, and a
        // null argument throws from toLowerCase.
        String s = aColor.toLowerCase();
        if (s.equals("black")) {
            return "#000000";
        } else if (s.equals("blue")) {
            return "#0000ff";
        } else if (s.equals("cyan")) {
            return "#00ffff";
        } else if (s.equals("darkblue")) {
            return "#000080";
        } else if (s.equals("darkcyan")) {
            return "#008080";
        } else if (s.equals("darkgray")) {
            return "#808080";
        } else if (s.equals("darkgreen")) {
            return "#008000";
        } else if (s.equals("darkmagenta")) {
            return "#800080";
        } else if (s.equals("darkred")) {
            return "#800000";
        } else if (s.equals("darkyellow")) {
            return "#808000";
        } else if (s.equals("green")) {
            return "#00ff00";
        } else if (s.equals("lightgray")) {
            return "#c0c0c0";
        } else if (s.equals("magenta")) {
            return "#ff00ff";
        } else if (s.equals("red")) {
            return "#ff0000";
        } else if (s.equals("white")) {
            return "#ffffff";
        } else if (s.equals("yellow")) {
            return "#ffff00";
        }

        return null;
    }

    /**
     * 将Bitmap保存为本地文件
     *
     * @param path   保存路径
     * @param bitmap 源Bitmap
     * @return 是否成功
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        boolean isSuccess = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // Always JPEG at quality 100 whatever the path's extension; success only means no
            // exception was thrown, as compress's own boolean is not read.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            isSuccess = true;
        } catch (Exception e) {
            // The finally block still runs on this early return, so the stream is closed.
            return false;
        } finally {
            safeClose(fos);
        }
        return isSuccess;
    }

    /**
     * 保存文本到本地文件
     *
     * @param path     文件路径
     * @param text     源文本
     * @param isAppend 追加模式
     * @return 是否成功
     */
    public static boolean saveText(String path, String text, boolean isAppend) {
        boolean isSuccess = false;
        FileWriter writer = null;
        try {
            // FileWriter uses the platform default charset; isAppend true adds to the end, false
            // truncates.
            writer = new FileWriter(path, isAppend);
            writer.write(text);
            writer.flush();
            isSuccess = true;
        } catch (Exception e) {
            return false;
        } finally {
            safeClose(writer);
        }
        return isSuccess;
    }

    public static void safeClose(Object closeable) {
        try {
            // null fails instanceof by itself; non-Closeable objects are ignored and any
            // IOException from close is swallowed.
            if (null != closeable && closeable instanceof Closeable) {
                ((Closeable) closeable).close();
            }
        } catch (IOException e) {
        }
    }
}
