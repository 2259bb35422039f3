package com.nd.sdp.android.netdisk.data.bean;

import java.io.Serializable;

/**
 * What the content store answers for an uploaded file: the stored path, its dentry id, and the
 * file's inode (md5, MIME type, size).
 */
public class UploadFileBean implements Serializable {
    private String dentry_id;
    private String path;
    private String name;
    private InodeBean inode;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public InodeBean getInode() {
        return inode;
    }

    public void setInode(InodeBean inode) {
        this.inode = inode;
    }

    public static class InodeBean implements Serializable {
        private String md5;
        private String mime;
        private long size;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getMime() {
            return mime;
        }

        public void setMime(String mime) {
            this.mime = mime;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
