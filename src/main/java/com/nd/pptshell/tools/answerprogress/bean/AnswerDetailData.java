/*
 * Holder of a student's list of answer files; data stays null until set.
 */
package com.nd.pptshell.tools.answerprogress.bean;

import java.util.List;

/** The answer files of a student. */
public class AnswerDetailData {

    private List<AnswerDetailDataInfo> data;

    public List<AnswerDetailDataInfo> getData() {
        return data;
    }

    public void setData(List<AnswerDetailDataInfo> data) {
        this.data = data;
    }
}
