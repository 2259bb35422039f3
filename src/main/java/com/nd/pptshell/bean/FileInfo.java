package com.nd.pptshell.bean;

/**
 * A local file: name, path and size.
 */
public class FileInfo {
    public String name;
    public String path;
    public long size;
}
