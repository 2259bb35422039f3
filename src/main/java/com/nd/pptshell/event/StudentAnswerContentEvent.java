/*
 * Carries a content path, a name and an error message; the constructor takes them in that order
 * and assigns each one to its matching field.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class StudentAnswerContentEvent extends BaseEvent {

    public String contentPath;

    public String name;

    public String errorMsg;

    public StudentAnswerContentEvent(String contentPath, String name, String errorMsg) {
        this.contentPath = contentPath;
        this.errorMsg = errorMsg;
        this.name = name;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
