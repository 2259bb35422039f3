package com.nd.pptshell.tools.brush.model;

/**
 * Blackboard backgrounds; the value is the background id the PC knows (0 is plain).
 */
public enum BkModeType {
    NONE(0),
    /** 田字格 */
    BK_TYPE_TZG(1),
    /** 拼音田字格 */
    BK_TYPE_PYTZG(2),
    /** 横线格 */
    BK_TYPE_HXG(3),
    /** 英文格 */
    BK_TYPE_YWG(4),
    /** 中国地图 */
    BK_TYPE_ZGDT(5),
    /** 世界地图 */
    BK_TYPE_SJDT(6),
    /** 足球场 */
    BK_TYPE_ZQC(7),
    /** 篮球场 */
    BK_TYPE_LQC(8);

    private final int value;

    BkModeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
