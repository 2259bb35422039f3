/*
 * Plain pair of counts, handed-in and total; both default to zero, and nothing keeps commitCount
 * at or below totalCount.
 */
package com.nd.pptshell.tools.answerprogress.bean;

/** How many students have handed in their answer. */
public class AnswerLiveStatus {

    private int commitCount;
    private int totalCount;

    public int getCommitCount() {
        return commitCount;
    }

    public void setCommitCount(int commitCount) {
        this.commitCount = commitCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
