/*
 * Pairs a speech text with the session id AiCourseFragment builds for it, which the adapter and
 * synthesizer use as its key.
 */
package com.nd.pptshell.tools.aiassistant.bean;

public class AiCourseText {

    private String content;
    private String id;

    public AiCourseText(String content, String id) {
        this.content = content;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
