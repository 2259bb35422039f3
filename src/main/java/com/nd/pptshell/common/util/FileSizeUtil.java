/*
 * Measures files and folders in bytes and formats byte counts as text with a unit. getFilesSize
 * either reads a single file's size or walks a folder recursively, adding up every regular file.
 * It returns 0 when the path does not exist. formatFileSize picks B, KB, MB or GB using 1024-based
 * thresholds and prints the scaled value through a DecimalFormat with half-up rounding.
 */
package com.nd.pptshell.common.util;

import com.nd.pptshell.common.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 文件大小获取工具
 */
public class FileSizeUtil {

    /**
     * Unit selectors for the private formatFileSize(long, int) overload; any other value makes it
     * return 0.
     */
    public final static int SIZE_TYPE_B = 1;
    public final static int SIZE_TYPE_KB = 2;
    public final static int SIZE_TYPE_MB = 3;
    public final static int SIZE_TYPE_GB = 4;

    public FileSizeUtil(){
    }

    /**
     * 获取文件或文件夹的字节大小
     */
    public static double getFilesSize(String filepath) {
        File file = new File(filepath);
        long blockSize = 0;
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    blockSize = getFileSizes(file);
                } else {
                    blockSize = getFileSize(file);
                }
            }
        } catch (Exception e) {
            // Errors that escape either branch are logged here and 0 is returned, because
            // blockSize is only assigned once a branch completes.
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return blockSize;
    }

    /**
     * @param blockSize 文件字节大小
     * @return 相对应的文件大小
     */
    public static String getHumanFileSize(long blockSize) {
        return formatFileSize(blockSize);
    }

    /**
     * 取得文件大小
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        FileInputStream fis = null;
        try {
            if (f.exists()) {
                fis = new FileInputStream(f);
                // The size comes from the file's channel. If opening fails, the exception is
                // printed and 0 is returned, while a failure in close below propagates to the
                // caller.
                size = fis.getChannel().size();
            } else {
                Log.e("获取文件大小", "文件不存在!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return size;
    }

    /**
     * Recursively adds the size of every regular file under f, descending into each subdirectory.
     */
    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        File[] flist = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 转换文件大小单位(b/kb/mb/gb)
     *
     * @param fileS 字节大小
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        return formatFileSize(df, fileS);
    }

    /**
     * 转换文件大小单位(b/kb/mb/gb)
     *
     * @param fileS 字节大小
     * @param df 设置精度
     */
    public static String formatFileSize(DecimalFormat df, long fileS) {
        String fileSizeString;
        BigDecimal s = new BigDecimal(String.valueOf(fileS));
        // This changes the caller's DecimalFormat: the half-up rounding mode stays set on df after
        // the call.
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Example with #.00: 1536 is below 1048576, so 1536 / 1024 = 1.5 is printed as 1.50KB; 0
        // is special-cased to 0B.
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format(s.doubleValue()) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format(s.doubleValue() / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format(s.doubleValue() / 1048576) + "MB";
        } else {
            fileSizeString = df.format(s.doubleValue() / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    private static double formatFileSize(long fileS, int sizeType) {
        DecimalFormat df = new DecimalFormat("#.00");
        double fileSizeLong = 0;
        switch (sizeType) {
            case SIZE_TYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZE_TYPE_KB:
                fileSizeLong = Double.valueOf(df.format(fileS / 1024.0));
                break;
            case SIZE_TYPE_MB:
                fileSizeLong = Double.valueOf(df.format(fileS / 1048576.0));
                break;
            case SIZE_TYPE_GB:
                fileSizeLong = Double.valueOf(df.format(fileS / 1073741824.0));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }
}
