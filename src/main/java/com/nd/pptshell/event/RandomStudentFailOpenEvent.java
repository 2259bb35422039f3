/*
 * Carries an error message string, set after construction through its public field.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class RandomStudentFailOpenEvent extends BaseEvent {
    public String errorMsg;

    public RandomStudentFailOpenEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
