/*
 * One level of the teaching-material tree: items holds the courses at that level, and level holds
 * the number the service gives for it.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful.original.course;

import java.util.List;

/**
 * One level of the teaching-material tree from the courseware service.
 */
public class LcmsCourseResult {
    private List<LcmsCourse> items;
    private int level;

    public List<LcmsCourse> getItems() {
        return items;
    }

    public void setItems(List<LcmsCourse> items) {
        this.items = items;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
