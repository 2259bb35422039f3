/*
 * Carries a resource type string in a public field for subscribers.
 */
package com.nd.pptshell.event;

/**
 * 功能 ：EventBus事件，切换终端当前页为资源类型所对应的页
 */

public class SwitchResourceTypePageEvent extends BaseEvent {
    public String resType;

    public SwitchResourceTypePageEvent(String resType){
        this.resType = resType;
    }
}
