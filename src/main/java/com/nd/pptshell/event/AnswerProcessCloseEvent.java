/*
 * Records why the answer-process flow ended, as one EndState constant.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class AnswerProcessCloseEvent extends BaseEvent {
    /**
     * Eight end reasons are defined; the constructor stores the given constant without checking
     * it, so endState may also be null.
     */
    public enum EndState {
        EndAPActivity,
        EndAP,
        EndSendingDialog,
        EndPPTPlay,
        ReceivingAnswers,
        NoTaskComeFromHelper,
        EndStartCountDown,
        EndPPTCountOver;

        EndState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    public EndState endState;
    public AnswerProcessCloseEvent(EndState s) {
        endState = s;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
