/*
 * Wraps a single AiCourse in a public field for event subscribers.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.tools.aiassistant.bean.AiCourse;

public class AiCourseListEvent {

    public AiCourse aiCourse;

    public AiCourseListEvent(AiCourse aiCourse) {

        this.aiCourse = aiCourse;
    }

}
