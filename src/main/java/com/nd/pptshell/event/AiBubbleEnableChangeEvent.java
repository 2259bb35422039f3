/*
 * Carries whether the AI bubble is enabled, in one public field.
 */
package com.nd.pptshell.event;

public class AiBubbleEnableChangeEvent {
    public boolean isEnable;

    public AiBubbleEnableChangeEvent(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
