package com.nd.pptshell.courseware.pptcousesdk.dto;

import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;

import java.util.List;

/**
 * One page of courseware search results: total count and the items.
 */
public class PPTCourseInfoDTO {
    private List<PPTCouseInfo> items;
    private int total;

    public List<PPTCouseInfo> getItems() {
        return items;
    }

    public void setItems(List<PPTCouseInfo> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
