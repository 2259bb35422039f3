package com.nd.pptshell.commonsdk.bean;

/**
 * A statistics event waiting for upload (table STATISTICS_BEAN): data is the event's JSON,
 * createTime the server time it was recorded, state 0 while not sent.
 */
public class StatisticsBean {

    private Long id;
    private String data;
    private Long createTime;
    private Integer state;

    public StatisticsBean() {
    }

    public StatisticsBean(Long id, String data, Long createTime, Integer state) {
        this.id = id;
        this.data = data;
        this.createTime = createTime;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
