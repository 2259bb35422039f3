package com.nd.pptshell.tools.answerprogress.bean;

/** A student of the class and his answering state, as the PC sends it. */
public class Student {

    private String studentId;
    private String studentName;
    private int status;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
