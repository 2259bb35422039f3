package com.nd.pptshell.tools.answerprogress.bean;

/** Answer content of a student; summary holds the comma-separated file digests. */
public class AnswerDetail {

    private AnswerDetailData dataInfo;
    private String summary;

    public AnswerDetailData getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(AnswerDetailData dataInfo) {
        this.dataInfo = dataInfo;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
