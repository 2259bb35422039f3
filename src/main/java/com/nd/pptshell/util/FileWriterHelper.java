package com.nd.pptshell.util;

import com.nd.pptshell.bean.TransFileEntry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the files the PC sends, one open file per CRC. The older protocol writes straight into
 * the file; the resumable (V2) one writes into "name.crc.tmp" and continues an existing one (the
 * receiver renames it when the transfer ends). For an ad hoc (ECI) transfer the transport writes
 * the file itself, so only the entry is kept.
 */
public class FileWriterHelper {
    private static final Map<Long, TransFileEntry> entries = new HashMap<>();

    private FileWriterHelper() {
    }

    private static TransFileEntry entry(String dir, String fileName, long size, long crc, int type) {
        TransFileEntry entry = new TransFileEntry();
        entry.fileName = fileName;
        entry.filePath = new File(dir, fileName).getPath();
        entry.filelength = size;
        entry.crc = crc;
        entry.fileType = type;
        return entry;
    }

    /**
     * Creates (or truncates) dir/fileName; null when it cannot be opened.
     */
    public static synchronized TransFileEntry openOrCreateFile(String dir, String fileName, long size, long crc, int type) {
        TransFileEntry entry = entry(dir, fileName, size, crc, type);
        try {
            new File(dir).mkdirs();
            entry.raf = new RandomAccessFile(entry.filePath, "rw");
            entry.raf.setLength(0);
        } catch (IOException e) {
            Log.e("FileWriterHelper", "open " + entry.filePath, e);
            return null;
        }
        entries.put(crc, entry);
        return entry;
    }

    /**
     * Opens dir/fileName.crc.tmp to continue at its current length.
     */
    public static synchronized TransFileEntry openOrCreateFileV2(String dir, String fileName, long size, long crc, int type) {
        TransFileEntry entry = entry(dir, fileName, size, crc, type);
        try {
            new File(dir).mkdirs();
            entry.raf = new RandomAccessFile(entry.filePath + "." + crc + ".tmp", "rw");
            entry.fileProgress = entry.raf.length();
            entry.raf.seek(entry.fileProgress);
        } catch (IOException e) {
            Log.e("FileWriterHelper", "open " + entry.filePath, e);
            return null;
        }
        entries.put(crc, entry);
        return entry;
    }

    /**
     * Keeps the entry of a file that the ad hoc transport writes to dir/fileName itself.
     */
    public static synchronized TransFileEntry openOrCreateFileV2ECI(String dir, String fileName, long size, long crc, int type) {
        TransFileEntry entry = entry(dir, fileName, size, crc, type);
        new File(dir).mkdirs();
        entries.put(crc, entry);
        return entry;
    }

    /**
     * Appends data to the open file of this CRC; null when none is open or the write fails.
     */
    public static synchronized TransFileEntry write(byte[] data, int offset, int length, long crc) {
        TransFileEntry entry = entries.get(crc);
        if (entry == null) {
            return null;
        }
        if (data != null && length > 0) {
            if (entry.raf == null) {
                return null;
            }
            try {
                entry.raf.write(data, offset, length);
            } catch (IOException e) {
                Log.e("FileWriterHelper", "write " + entry.filePath, e);
                return null;
            }
            entry.fileProgress += length;
        }
        return entry;
    }

    public static TransFileEntry writeV2(byte[] data, int offset, int length, long crc) {
        return write(data, offset, length, crc);
    }

    /**
     * Closes the file of this CRC and forgets it.
     */
    public static synchronized TransFileEntry close(long crc) {
        TransFileEntry entry = entries.remove(crc);
        if (entry != null && entry.raf != null) {
            try {
                entry.raf.close();
            } catch (IOException e) {
                Log.e("FileWriterHelper", "close " + entry.filePath, e);
            }
            entry.raf = null;
        }
        return entry;
    }

    public static TransFileEntry closeV2(long crc) {
        return close(crc);
    }
}
