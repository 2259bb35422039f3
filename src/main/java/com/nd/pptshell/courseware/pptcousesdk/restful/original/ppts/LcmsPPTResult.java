/*
 * Holds one page of the courseware service's response: the items of that page and a total count,
 * both set through the setters with no checks.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts;

import java.util.List;

/**
 * One page of coursewares from the courseware service.
 */
public class LcmsPPTResult {
    private List<LcmsKeyWorld> items;
    /**
     * Set independently of items; nothing here ties it to items.size().
     */
    private int total;

    public List<LcmsKeyWorld> getItems() {
        return items;
    }

    public void setItems(List<LcmsKeyWorld> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
