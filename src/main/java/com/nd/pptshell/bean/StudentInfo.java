/*
 * Carries a roll-call student's nickname, photo and sex, which are read-only after creation, and
 * can be passed between Android components as a Parcelable.
 */
package com.nd.pptshell.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A student in the random roll call, as the PC sends it (JSON keys are the field names).
 */
public class StudentInfo implements Parcelable {
    private String nick_name;
    private String head_photo;
    private String sex;

    public StudentInfo() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other would put values into the wrong fields.
     */
    protected StudentInfo(Parcel source) {
        nick_name = source.readString();
        head_photo = source.readString();
        sex = source.readString();
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public String getSex() {
        return sex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nick_name);
        dest.writeString(head_photo);
        dest.writeString(sex);
    }

    /**
     * Parcel uses this to rebuild single instances and arrays of this class.
     */
    public static final Creator<StudentInfo> CREATOR = new Creator<StudentInfo>() {
        @Override
        public StudentInfo createFromParcel(Parcel source) {
            return new StudentInfo(source);
        }

        @Override
        public StudentInfo[] newArray(int size) {
            return new StudentInfo[size];
        }
    };
}
