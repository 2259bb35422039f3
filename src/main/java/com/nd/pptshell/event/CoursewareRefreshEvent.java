/*
 * Event without a payload whose class alone signals receivers; delivery defaults to broadcast.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 刷新课件事件
 */
public class CoursewareRefreshEvent extends BaseEvent {

    public CoursewareRefreshEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
