/*
 * Read-only view of the PC's upload list: a count and a list of entries, each with a file name and
 * CRC.
 */
package com.nd.pptshell.bean;

import java.util.List;

/**
 * The PC's list of files that were uploaded to it.
 */
public class UploadFileResult {
    /**
     * Kept apart from the list; nothing here ties it to the list size.
     */
    private int fileCount;
    private List<UploadFile> upload_files;

    public int getFileCount() {
        return fileCount;
    }

    public List<UploadFile> getUpload_files() {
        return upload_files;
    }

    public static class UploadFile {
        private String file_name;
        private long file_crc;

        public String getFile_name() {
            return file_name;
        }

        public long getFile_crc() {
            return file_crc;
        }
    }
}
