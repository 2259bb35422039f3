/*
 * Carries a signed volume step, -3 by default, and an id.
 */
package com.nd.pptshell.event;

/**
 * 功能：EventBus 事件，调节系统音量
 */

public class MediaControlAdjustSystemVolumeEvent extends BaseEvent {
    /**
     * 需要调节的音量幅度，正数代表增大，负数代表减小
     */
    public int value = -3;
    public long id;
}
