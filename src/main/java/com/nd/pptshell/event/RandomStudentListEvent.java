/*
 * Carries a student list; the constructor accepts only an ArrayList but the field is typed as
 * List, and it keeps the caller's list itself rather than a copy.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.bean.StudentInfo;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public class RandomStudentListEvent extends BaseEvent {
    public List<StudentInfo> list;

    public RandomStudentListEvent(ArrayList<StudentInfo> list) {
        this.list = list;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
