/*
 * A plain row object with a nullable Long id as its key, the list content as text and an update
 * time. It is built empty or with all three fields, and is read and written through getters and
 * setters.
 */
package com.nd.pptshell.dao;

/**
 * A cached advert list (table ADVERT_LIST_INFO): the list as JSON and when it was fetched.
 */
public class AdvertListInfo {

    private Long id;
    private String content;
    private Long updateTime;

    public AdvertListInfo() {
    }

    public AdvertListInfo(Long id, String content, Long updateTime) {
        this.id = id;
        this.content = content;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

}
