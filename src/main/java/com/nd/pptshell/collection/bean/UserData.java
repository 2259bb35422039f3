/*
 * The logged-in user's profile, written under the same JSON keys as PhoneUserData's profile fields
 * but without account. It also carries the id of the user it was built for, which is left out of
 * the JSON. Comparing getUserId with UserUtil.getUserId shows whether the data belongs to someone
 * who has since logged out.
 */
package com.nd.pptshell.collection.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.nd.pptshell.collection.ObjectToMap;
import com.nd.pptshell.collection.util.UserUtil;

/**
 * The logged-in user's data added to each event. It belongs to the user logged in when it was
 * made (getUserId), so UserUtil can tell when to build it again.
 */
public class UserData extends ObjectToMap {

    /**
     * The id is read once, when the object is built, and it is final, so a later login never
     * changes it. serialize = false keeps it out of the JSON.
     */
    @JSONField(serialize = false)
    private final long userId = UserUtil.getUserId();
    @JSONField(name = "nickname")
    private String nickname;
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
     * Compare this with UserUtil.getUserId(): if the two differ, this data belongs to an earlier
     * user.
     */
    public long getUserId() {
        return userId;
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

    /**
     * From grade onward the fields have getters only, so nothing in this class assigns them; they
     * read null as built.
     */
    public String getGrade() {
        return grade;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getIticId() {
        return iticId;
    }

    public String getSchool() {
        return school;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public String getStage() {
        return stage;
    }

    public String getSubject() {
        return subject;
    }

    public String getUserClass() {
        return userClass;
    }
}
