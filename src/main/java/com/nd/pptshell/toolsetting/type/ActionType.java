package com.nd.pptshell.toolsetting.type;

/**
 * What a tool-panel button does when it is clicked.
 */
public enum ActionType {
    /** 回调给使用者 */
    ACTION_CALLBACK(0),
    /** 切换到另一个面板 */
    ACTION_SWITCH(1),
    /** 打开二级设置 */
    ACTION_SETTING(2),
    /** 选中/取消选中 */
    ACTION_SELECT(3);

    private final int code;

    ActionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns null for an unknown code.
     */
    public static ActionType getTypeByCode(int code) {
        for (ActionType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
