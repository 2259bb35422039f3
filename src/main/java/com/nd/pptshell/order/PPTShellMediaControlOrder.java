/*
 * Media playback commands, each with an integer code from 0 to 13 stored in the public value
 * field.
 */
package com.nd.pptshell.order;

/**
 * 表示媒体相关操作命令
 */
public enum PPTShellMediaControlOrder {

    /** 错误命令*/
    NONE(0),
    /** 传递资源信息*/
    PVMO_RESOURCE_INFO(1),
    /** 开始播放*/
    PVMO_PLAY(2),
    /** 暂停播放*/
    PVMO_PAUSE(3),
    /** 继续播放*/
    PVMO_RESUME(4),
    /** 停止播放*/
    PVMO_STOP(5),
    /** 全屏播放*/
    PVMO_FULLSCREEN(6),
    /** 退出全屏*/
    PVMO_NORMALSCREEN(7),
    /** 旋转*/
    PVMO_ROTATE(8),
    /** 进度条*/
    PVMO_CURRENT_POS(9),
    /** 调节音量*/
    PVMO_ADJUST_VOLUME(10),
    /** 请求监听系统音量*/
    PVMO_REQUEST_SYSEM_VOLUME(11),
    /** 回复系统音量*/
    PVMO_RESOPONE_SYSEM_VOLUME(12),
    /** 调节系统音量*/
    PVMO_ADJUST_SYSTEM_VOLUME(13);

    public int value;

    PPTShellMediaControlOrder(int value) {
        this.value = value;
    }


    /**
     * Matches on the value field, not the ordinal, so the declaration order does not affect the
     * result; an unknown code such as 14 returns NONE.
     */
    public static PPTShellMediaControlOrder match(int onlineState) {
        PPTShellMediaControlOrder[] states = PPTShellMediaControlOrder.values();
        for (int i = 0; i < states.length; i++) {
            if (onlineState == states[i].value) {
                return states[i];
            }
        }
        return PPTShellMediaControlOrder.NONE;
    }
}
