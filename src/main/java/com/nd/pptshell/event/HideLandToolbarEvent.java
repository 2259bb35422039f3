/*
 * Carries one flag, set in the constructor, telling listeners whether the landscape bottom bar
 * should be hidden.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 横竖屏切换底条下拉是否隐藏事件类
 */
public class HideLandToolbarEvent extends BaseEvent {
    public boolean isHide;

    public HideLandToolbarEvent(boolean isHide) {
        this.isHide = isHide;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
