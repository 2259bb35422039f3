/*
 * Wraps one content string in a BaseEvent; only the constructor sets it, and getContent returns it
 * unchanged.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * PC ai机器人返回结果event
 */

public class AiAssistantPcResponseEvent extends BaseEvent {
    private String content;

    /**
     * content is stored as given, so a null argument makes getContent return null.
     */
    public AiAssistantPcResponseEvent(String content) {
        super();
        this.content = content;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getContent() {
        return content;
    }
}
