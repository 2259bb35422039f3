/*
 * Commands for the AI assistant feature, each with an explicit integer code; the codes run from 0
 * to 20 with no gaps.
 */
package com.nd.pptshell.order;

/**
 * Describe:AI小助手价值控制命令
 */

public enum PPTShellAiAssistantOrder {
    NONE(0),
    OPEN(1),
    CLOSE(2),
    DOWNDLOAD_3D_RESOURCE(3),
    JSON_PROTOCOL_PARAM(4),
    OPEN_SPEECH(5),
    CLOSE_SPEECH(6),
    SIZE_ZOOM(7),
    SIZE_RESTORE(8),
    MOVE_START(9),
    MOVE_END(10),
    GET_STATUS(11),
    MOVE_ING(12),
    AI_ROLE(13),
    PC_AI_RESPONSE(14),

    P2M_COURSE_LIST(15),
    M2P_COURSE_SPEECH(16),
    P2M_COURSE_SPEECH_STATUS(17),
    M2P_TOAST_STATUS(18),
    P2M_AI_ROLE_TO_NORMAL(19),
    P2M_AI_ROLE_TO_DISMISS(20);

    private int value = 0;

    private PPTShellAiAssistantOrder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches the constants in order for a matching code; a code with no constant, such as 21 or
     * -1, returns NONE instead of null.
     */
    public static PPTShellAiAssistantOrder match(int queryCommand) {
        for (PPTShellAiAssistantOrder command : values()) {
            if (command.getValue() == queryCommand) {
                return command;
            }
        }

        return NONE;
    }
}
