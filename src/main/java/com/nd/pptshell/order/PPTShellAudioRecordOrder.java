/*
 * Maps the integer sub-command codes of the recording control messages to enum constants and back.
 * getValue gives a constant's wire code, and parse turns a received code into a constant.
 */
package com.nd.pptshell.order;

/**
 * pc与手机端之间的录音操作命令
 */
public enum PPTShellAudioRecordOrder {

    RCO_NONE(0),
    RCO_OPEN(1),//开始录音之前
    RCO_START(2),//开始录音
    RCO_SUSPEND(3),//暂停录音
    RCO_RESUME(4),//恢复录音
    RCO_FINISH(5),//结束录音
    RCO_EXIT(6),//退出录音
    RCO_CONTROLLER_QUERY(7),
    RCO_CTRLLER_QUERY_ECHO(8),
    RCO_CONTROLLER(9),
    RCO_CANCEL(10),//取消录音


    ;

    /**
     * Wire code sent and parsed for this constant; it equals the ordinal here, but code reads it
     * only through getValue.
     */
    private int value;

    PPTShellAudioRecordOrder(int value) {
        this.value = value;
    }

    /**
     * Any unlisted code, such as -1 or 11, falls back to RCO_NONE, so an unknown code looks the
     * same as an explicit 0.
     */
    public static PPTShellAudioRecordOrder parse(int value) {
        switch (value) {
            case 0:
                return RCO_NONE;
            case 1:
                return RCO_OPEN;
            case 2:
                return RCO_START;
            case 3:
                return RCO_SUSPEND;
            case 4:
                return RCO_RESUME;
            case 5:
                return RCO_FINISH;
            case 6:
                return RCO_EXIT;
            case 7:
                return RCO_CONTROLLER_QUERY;
            case 8:
                return RCO_CTRLLER_QUERY_ECHO;
            case 9:
                return RCO_CONTROLLER;
            case 10:
                return RCO_CANCEL;
            default:
                return RCO_NONE;
        }
    }

    public int getValue() {
        return value;
    }

}
