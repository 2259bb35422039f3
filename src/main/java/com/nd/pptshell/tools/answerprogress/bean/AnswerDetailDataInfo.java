package com.nd.pptshell.tools.answerprogress.bean;

/** One answer file of a student: its path on the PC, digest, and local copy. */
public class AnswerDetailDataInfo {

    private String path;
    private String md5;
    private String local;
    private String fileName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
