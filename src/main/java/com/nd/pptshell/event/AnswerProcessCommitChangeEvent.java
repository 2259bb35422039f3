/*
 * Carries one AnswerLiveStatus by reference, set by the only constructor.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.tools.answerprogress.bean.AnswerLiveStatus;
import com.nd.sdp.imapp.fix.Hack;

public class AnswerProcessCommitChangeEvent extends BaseEvent {
    /**
     * The AnswerLiveStatus built here is dropped at once, since the constructor assigns its
     * argument over it; a null argument leaves the field null.
     */
    public AnswerLiveStatus answerLiveStatus = new AnswerLiveStatus();
    public AnswerProcessCommitChangeEvent(AnswerLiveStatus answerLiveStatus) {
        this.answerLiveStatus = answerLiveStatus;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
