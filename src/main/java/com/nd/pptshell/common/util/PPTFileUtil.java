/*
 * Turns a presentation path into a local PPT file path, unpacking ndpx packages when needed. The
 * type is chosen from the extension alone. For ndpx, the package's first four bytes decide between
 * ZIP and 7z extraction into the package's own folder. Either unpacker writes out only entries
 * ending in .pptx or .ppt, creates directory entries, and skips any entry whose path would resolve
 * outside that folder. It returns the path of the last file written, or an empty string when none
 * matched.
 */
package com.nd.pptshell.common.util;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * PPT文件解压工具
 */
public class PPTFileUtil {

    /* PK ZIP ARCHIVE FORMAT 0x 50 4B 03 04 */
    private static byte[] ZIP_HEADER_SIGNATURE = {0x50, 0x4B, 0x03, 0x04};
    /* 7Zip ARCHIVE FORMAT 0x 37 7A BC AF */
    private static byte[] SEVENZIP_HEADER_SIGNATURE = {0x37, 0x7A, (byte)0xBC,
        (byte)0xAF};

    /**
     * Type codes returned by getPPTFileSuffix and checked by getPPTFilePath; only NDPX triggers
     * unpacking.
     */
    private static final int PPTX = 1;
    private static final int NDPX = 2;
    private static final int PPT = 3;

    public PPTFileUtil(){
    }

    /**
     * 获取PPT文件后缀名
     *
     * @param filepath PPT文件地址
     * @return {@link #PPTX} {@link #NDPX}  {@link #PPT}
     */
    public static int getPPTFileSuffix(String filepath) {
        final String fileSuffix = FileUtils.getFileExtension(filepath);
        // Matches are exact against the lowercase literals, so any other result from
        // getFileExtension is reported as PPT.
        return "ndpx".equals(fileSuffix) ? NDPX :
            "pptx".equals(fileSuffix) ? PPTX : PPT;
    }

    /**
     * 获取PPT文件路径
     *
     * @param fileType 文件类型
     * @param filepath 文件地址
     * @return String PPT本地路径
     */
    public static String getPPTFilePath(int fileType, String filepath) {
        String pptFilePath = filepath;
        if (fileType == NDPX) {
            // 解压ndpx得到ppt
            // step 1 获取文件的保存路径
            int lastIndex = filepath.lastIndexOf("/");
            // Splits at the last slash: /sdcard/a/b.ndpx gives folder /sdcard/a/ and name b.ndpx;
            // with no slash the folder is empty and the name is the whole path.
            String isFolder = filepath.substring(0, lastIndex + 1);
            String zipname = filepath.substring(lastIndex + 1);
            // step 2 解压缩文件获得相应的ppt文件
            pptFilePath = selectUnpackMethod(isFolder, zipname);
        }
        return pptFilePath;
    }

    /**
     * 选择不同的文件解压的方法
     *
     * @param isFolder
     *            文件的保存路径
     * @param zipname
     *            文件的名称
     * @return filenme 文件的绝对路径
     */
    public static String selectUnpackMethod(String isFolder, String zipname) {
        // Only the first four bytes are needed to tell the two archive types apart.
        byte[] buffer = new byte[4];
        String filenme = isFolder + zipname;
        try {
            FileInputStream fis = new FileInputStream(filenme);
            fis.read(buffer);
            fis.close();
            // If the header matches neither signature, or reading fails, the joined path of the
            // package itself is returned. A matched unpack returns its own result, which is empty
            // when no PPT entry was found.
            if (Arrays.equals(buffer, ZIP_HEADER_SIGNATURE)) {
                filenme = PPTFileUtil.unpackPptFromZip(isFolder, zipname);
            }
            if (Arrays.equals(buffer, SEVENZIP_HEADER_SIGNATURE)) {
                filenme = PPTFileUtil.unpackPptFrom7zip(isFolder, zipname);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filenme;
    }

    /**
     * 解压ndpx文件中的压缩文件
     *
     * @param isFolder
     *            文件的保存路径
     * @param zipname
     *            文件的名称
     * @return string的地址
     */
    public static String unpackPptFromZip(String isFolder, String zipname) {
        String pptFilename = "";
        ZipArchiveInputStream zais = null;
        try {
            InputStream is = new FileInputStream(isFolder + zipname);
            // Entry names are decoded as GB2312.
            zais = new ZipArchiveInputStream(
                new BufferedInputStream(is), "GB2312");
            // 输出流
            byte[] buffer = new byte[8192];
            int count;
            ArchiveEntry ze;
            while ((ze = zais.getNextEntry()) != null) {
                String filename = ze.getName();
                // Skips entry names such as ../x.ppt that would write outside isFolder.
                if (!isInsideFolder(isFolder, filename)) {
                    continue;
                }
                if (ze.isDirectory()) {
                    // This ZipEntry represents a directory.
                    File fmd = new File(isFolder + filename);
                    // 新建目录
                    fmd.mkdirs();
                } else {
                    int lastIndex = 0;
                    if (filename.contains(".")) {
                        lastIndex = filename.lastIndexOf(".");
                    }
                    if (lastIndex >= 0) {
                        String suffix = filename.substring(lastIndex);
                        if (".pptx".equals(suffix) || ".ppt".equals(suffix)) {
                            // Each matching entry overwrites any file at the same path, and a
                            // later match replaces the returned path, so with several PPT entries
                            // the last one wins.
                            pptFilename = isFolder + filename;
                            FileOutputStream fout = new FileOutputStream(
                                isFolder + filename);
                            try {
                                // Reads from the archive stream stop at the end of the current
                                // entry, so only this entry's bytes are copied.
                                while ((count = zais.read(buffer)) != -1) {
                                    fout.write(buffer, 0, count);
                                }
                            } finally {
                                fout.close();
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException, including one from the folder check, ends extraction; files already
            // written stay, and the last recorded path is returned.
            e.printStackTrace();
        } finally {
            closeQuietly(zais);
        }
        return pptFilename;
    }


    /**
     * 解压ndpx文件中的压缩文件
     *
     * @param isFolder
     *            文件的保存路径
     * @param sevenZip
     *            7z文件的名称
     * @return string的地址
     */
    public static String unpackPptFrom7zip(String isFolder, String sevenZip) {
        String pptFilename = "";
        SevenZFile sevenZFile = null;
        try {
            File tmpFile = new File(isFolder + sevenZip);
            sevenZFile = new SevenZFile(tmpFile);
            // 输出流
            byte[] buffer = new byte[8192];
            int count;
            SevenZArchiveEntry entry;
            while ((entry = sevenZFile.getNextEntry()) != null) {
                String filename = entry.getName();
                if (!isInsideFolder(isFolder, filename)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    // This entry represents a directory.
                    File fmd = new File(isFolder + filename);
                    // 新建目录
                    fmd.mkdirs();
                } else {
                    int lastIndex = filename.lastIndexOf(".");
                    if (lastIndex >= 0) {
                        String suffix = filename.substring(lastIndex);
                        if (".pptx".equals(suffix) || ".ppt".equals(suffix)) {
                            pptFilename = isFolder + filename;
                            FileOutputStream fout = new FileOutputStream(pptFilename);
                            try {
                                // SevenZFile.read returns data of the entry last given by
                                // getNextEntry, so the copy must finish before advancing.
                                while ((count = sevenZFile.read(buffer)) != -1) {
                                    fout.write(buffer, 0, count);
                                }
                            } finally {
                                fout.close();
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(sevenZFile);
        }
        return pptFilename;
    }

    private static boolean isInsideFolder(String isFolder, String filename) throws IOException {
        // Both paths are canonicalized so .. segments and symbolic links are resolved before
        // comparing; an empty folder means the current directory.
        File base = new File(isFolder.length() == 0 ? "." : isFolder).getCanonicalFile();
        File target = new File(isFolder + filename).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops a sibling such as /data/ab from passing as inside /data/a.
        // Example: folder /sdcard/d/ with entry ../x.ppt resolves to /sdcard/x.ppt and is
        // rejected.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getPath().startsWith(basePath);
    }

    /**
     * Closes a possibly null resource, printing rather than rethrowing a close failure so it
     * cannot replace the extraction result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
