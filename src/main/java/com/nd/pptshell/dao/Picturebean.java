package com.nd.pptshell.dao;

/**
 * A picture sent to the PC (table UPLOADED_PICTURE). The upload date, index and uploaded flag
 * are not stored.
 */
public class Picturebean {
    private Long id;
    private String up_id;
    private String up_path;
    private String up_name;
    private Long up_uploadDate;
    private int index;
    private boolean uploaded;

    public Picturebean() {
    }

    public Picturebean(Long id) {
        this.id = id;
    }

    public Picturebean(Long id, String up_id, String up_path, String up_name) {
        this.id = id;
        this.up_id = up_id;
        this.up_path = up_path;
        this.up_name = up_name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUp_id() {
        return up_id;
    }

    public void setUp_id(String up_id) {
        this.up_id = up_id;
    }

    public String getUp_path() {
        return up_path;
    }

    public void setUp_path(String up_path) {
        this.up_path = up_path;
    }

    public String getUp_name() {
        return up_name;
    }

    public void setUp_name(String up_name) {
        this.up_name = up_name;
    }

    public Long getUp_uploadDate() {
        return up_uploadDate;
    }

    public void setUp_uploadDate(Long up_uploadDate) {
        this.up_uploadDate = up_uploadDate;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
