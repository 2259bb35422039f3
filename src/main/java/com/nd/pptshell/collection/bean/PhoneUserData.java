/*
 * The phone user's account profile in the form the PC receives it. Each field is written under the
 * JSON key set by its @JSONField, so renaming a Java field does not change the key on the wire. It
 * has the same profile keys as UserData, and adds account. It has no user id, and every field has
 * both a getter and a setter.
 */
package com.nd.pptshell.collection.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.nd.pptshell.collection.ObjectToMap;

/**
 * The phone user's account data as sent to the PC.
 */
public class PhoneUserData extends ObjectToMap {

    /**
     * The JSON key is pinned by the annotation. The PC reads "account" even if this field is
     * renamed.
     */
    @JSONField(name = "account")
    private String account;
    @JSONField(name = "nickname")
    private String nickname;
    /**
     * A primitive has no unset state. It reads 0 until setAccountType is called, unlike the String
     * fields, which stay null.
     */
    @JSONField(name = "account_type")
    private int accountType;
    @JSONField(name = "account_origin")
    private String accountOrigin;
    @JSONField(name = "gender")
    private String gender;
    @JSONField(name = "birthday")
    private String birthday;
    @JSONField(name = "grade")
    private String grade;
    @JSONField(name = "identity_card")
    private String identityCard;
    @JSONField(name = "itic_id")
    private String iticId;
    @JSONField(name = "school")
    private String school;
    @JSONField(name = "school_type")
    private String schoolType;
    @JSONField(name = "stage")
    private String stage;
    @JSONField(name = "subject")
    private String subject;
    @JSONField(name = "user_class")
    private String userClass;

    /**
     * Plain accessors follow. None of them checks or converts its value; whatever is set is what
     * gets serialized.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccountOrigin() {
        return accountOrigin;
    }

    public void setAccountOrigin(String accountOrigin) {
        this.accountOrigin = accountOrigin;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getIticId() {
        return iticId;
    }

    public void setIticId(String iticId) {
        this.iticId = iticId;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public void setSchoolType(String schoolType) {
        this.schoolType = schoolType;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUserClass() {
        return userClass;
    }

    public void setUserClass(String userClass) {
        this.userClass = userClass;
    }
}
