/*
 * Pairs a StudentTag with an error message; both come from the constructor, and either may be null
 * because neither is checked.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.bean.StudentTag;
import com.nd.sdp.imapp.fix.Hack;

public class AnswerProcessStudentTagEvent extends BaseEvent {
    public StudentTag tag;
    public String errorMsg;
    public AnswerProcessStudentTagEvent(StudentTag tag,String err) {
        errorMsg = err;
        this.tag = tag;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
