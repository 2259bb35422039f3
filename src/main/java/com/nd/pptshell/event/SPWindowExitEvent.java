/*
 * Carries one private flag, isShowTips, fixed by the constructor and read through its getter;
 * there is no setter, so it cannot change afterwards.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 离开投屏模块，关闭窗口事件
 */
public class SPWindowExitEvent extends BaseEvent {

    private boolean isShowTips;

    public SPWindowExitEvent(boolean isShowTips) {
        this.isShowTips = isShowTips;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isShowTips() {
        return isShowTips;
    }
}
