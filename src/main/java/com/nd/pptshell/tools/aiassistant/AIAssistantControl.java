/*
 * Contract between the chat presenter, which takes typed text, and the view, which handles
 * subtitle clicks.
 */
package com.nd.pptshell.tools.aiassistant;

public class AIAssistantControl {

    public interface Presenter {
        void sendEditText(String msg, int type);
    }

    public interface View {
        void subTitleClick(String text);
    }

}
