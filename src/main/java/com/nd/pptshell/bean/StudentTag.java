package com.nd.pptshell.bean;

/**
 * The tag a teacher gave a student's answer, as the PC returns it.
 */
public class StudentTag {
    private String student_id;
    private String tag;

    public String getStudent_id() {
        return student_id;
    }

    public String getTag() {
        return tag;
    }
}
