/*
 * Delivers a student list and an error message in one event; the constructor arguments replace
 * both initial values.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.tools.answerprogress.bean.Student;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;

public class AnswerProcessAllStudentInfoEvent extends BaseEvent {
    /**
     * The empty list and "" initializers are always overwritten, so passing null leaves these
     * fields null, and the list is kept by reference.
     */
    public ArrayList<Student> listStudent = new ArrayList<>();
    public String errorMsg = "";
    public AnswerProcessAllStudentInfoEvent(ArrayList<Student> listStudent,String err) {
        this.listStudent = listStudent;
        errorMsg = err;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
