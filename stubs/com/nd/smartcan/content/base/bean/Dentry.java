// Stand-in for the maker's content service (CS, not served): a stored file entry as the object client returns it.
package com.nd.smartcan.content.base.bean;

public class Dentry {
    public String dentry_id;
    public String path;
    public String name;
    public Inode inode;

    public static class Inode {
        public String md5;
        public String mime;
        public long size;
    }
}
