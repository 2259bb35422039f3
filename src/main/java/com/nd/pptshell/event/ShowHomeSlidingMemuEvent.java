/*
 * Event with no fields; receivers react to its type alone, since it carries no payload.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * Function：显示投屏首页滑动菜单
 */
public class ShowHomeSlidingMemuEvent extends BaseEvent{

    public ShowHomeSlidingMemuEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
