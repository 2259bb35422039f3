package com.nd.pptshell.tools.answerprogress.bean;

/** Question type of the exercise the PC pushed, e.g. "composition". */
public class AnswerType {

    private String question_type;

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }
}
