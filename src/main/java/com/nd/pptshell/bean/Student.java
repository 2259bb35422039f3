/*
 * Holds a student's id, name, nickname and answer status, each read and written through a getter
 * and setter with no checks.
 */
package com.nd.pptshell.bean;

/**
 * A student of the class on the PC, with the state of their answer.
 */
public class Student {
    private String studentId;
    private String studentName;
    private String nickName;
    /**
     * Defaults to 0 until setStatus is called.
     */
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
