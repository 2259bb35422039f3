/*
 * Page of chapters from the courseware service: items holds this page's chapters and total holds
 * the count the service reports.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter;

import java.util.List;

/**
 * One page of chapters from the courseware service.
 */
public class LcmsChapterResult {
    private List<LcmsChapter> items;
    private int total;

    public List<LcmsChapter> getItems() {
        return items;
    }

    public void setItems(List<LcmsChapter> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
