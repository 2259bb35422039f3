/*
 * Timer commands with integer codes from 0 to 12, stored in the public value field.
 */
package com.nd.pptshell.order;

/**
 * 计时器命令
 */
public enum PPTShellTimerOrder {

    /** 错误命令*/
    NONE(0),
    /** 打开计时器*/
    TICK_TIMER_OPEN(1),
    /** 计时器切换*/
    TICK_TIMER_SWITCH(2),
    /** 计时器设置*/
    TICK_TIMER_SET_UP(3),
    /** 计时器同步时间*/
    TICK_TIMER_SYN_VALUE(4),
    /** 计时器开始*/
    TICK_TIMER_START(5),
    /** 计时器暂停*/
    TICK_TIMER_PAUSE(6),
    /** 计时器继续*/
    TICK_TIMER_RESUME(7),
    /** 计时器重置*/
    TICK_TIMER_RESET(8),
    /** 计时器关闭*/
    TICK_TIMER_CLOSE(9),
    /** 计时器最小化*/
    TICK_TIMER_MIN(10),
    /** 计时器恢复*/
    TICK_TIMER_RESTORE(11),
    /** 计时器移动*/
    TICK_TIMER_MOVE(12);


    public int value;

    PPTShellTimerOrder(int value) {
        this.value = value;
    }


    /**
     * Scans every constant for a matching value; an unmatched code, such as 13, falls back to NONE
     * rather than null.
     */
    public static PPTShellTimerOrder match(int onlineState) {
        PPTShellTimerOrder[] states = PPTShellTimerOrder.values();
        for (int i = 0; i < states.length; i++) {
            if (onlineState ==states[i].value) {
                return states[i];
            }
        }
        return PPTShellTimerOrder.NONE;
    }
}
