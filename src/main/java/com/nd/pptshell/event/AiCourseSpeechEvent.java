/*
 * Describes a speech update for one utterance: its id, its text, an action byte and a progress
 * byte, each held through plain getters and setters. The raw action byte turns into the nested
 * Action enum through match.
 */
package com.nd.pptshell.event;

public class AiCourseSpeechEvent {

    private String utteranceId;

    private byte action;

    private String text;

    private byte progress;

    public String getUtteranceId() {
        return utteranceId;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }

    public byte getAction() {
        return action;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public byte getProgress() {
        return progress;
    }

    public void setProgress(byte progress) {
        this.progress = progress;
    }

    public enum Action {
        IDLE((byte) 0),
        START((byte) 1),
        PAUSE((byte) 2),
        STOP((byte) 3),
        PROGRESS((byte) 4),
        ERROR((byte) -1);

        public byte value;

        Action(byte value) {
            this.value = value;
        }

        /**
         * Returns the constant whose byte equals the argument; for example, 4 gives PROGRESS. Any
         * byte without a constant gives null, so callers must check the result.
         */
        public static Action match(byte value) {
            for (Action action : Action.values()) {
                if (action.value == value) {
                    return action;
                }
            }
            return null;
        }
    }

}
