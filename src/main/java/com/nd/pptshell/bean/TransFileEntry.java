package com.nd.pptshell.bean;

import java.io.RandomAccessFile;

/**
 * A file being received from the PC: where it is written and how far it got.
 */
public class TransFileEntry {
    public long task_id;
    public String dentryId;
    public String fileName;
    public String filePath;
    public long filelength;
    public int fileType;
    public long crc;
    public long fileProgress;
    public boolean showProgress;
    public RandomAccessFile raf;
}
