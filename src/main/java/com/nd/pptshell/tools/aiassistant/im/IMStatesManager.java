package com.nd.pptshell.tools.aiassistant.im;

/**
 * Kinds and states of the messages of the assistant's chat.
 */
public class IMStatesManager {

    /** How a message is drawn: the screen title, a usage hint, the user's words, the reply. */
    public enum IMMessageUIType {
        TITLE(0), HINT(1), SEND(2), RECEIVE(3);

        private final int value;

        IMMessageUIType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** WAIT while the message is still being recognised or answered. */
    public enum IMMessageState {
        SUCCESS(0), WAIT(1), FAIL(2);

        private final int value;

        IMMessageState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
