/*
 * Carries a list of Student objects, held by reference in a public field.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.tools.answerprogress.bean.Student;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;

public class AnswerProcessStudentChangedEvent extends BaseEvent {
    /**
     * The initial empty list is always replaced by the argument, so the field is null if null is
     * passed and otherwise shares the caller's list.
     */
    public ArrayList<Student> listStudent = new ArrayList<>();
    public AnswerProcessStudentChangedEvent(ArrayList<Student> listStudent) {
        this.listStudent = listStudent;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
