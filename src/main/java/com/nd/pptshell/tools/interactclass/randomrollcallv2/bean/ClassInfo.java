/*
 * Carries a class id, a free-mode flag and the online and offline student lists. Gson maps the
 * object from JSON using the keys given in the annotations. The Parcel form writes and reads the
 * same four values in one fixed order, so it can pass between Android components.
 */
package com.nd.pptshell.tools.interactclass.randomrollcallv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassInfo implements Parcelable {

    @SerializedName("classID")
    private String classId;
    @SerializedName("freeMode")
    private boolean freeMode;
    @SerializedName("notonlineStudent")
    private List<StudentInfo> notonlineStudent;
    @SerializedName("onlineStudent")
    private List<StudentInfo> onlineStudent;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public boolean getFreeMode() {
        return freeMode;
    }

    public void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
    }

    public List<StudentInfo> getNotonlineStudent() {
        return notonlineStudent;
    }

    public void setNotonlineStudent(List<StudentInfo> notonlineStudent) {
        this.notonlineStudent = notonlineStudent;
    }

    public List<StudentInfo> getOnlineStudent() {
        return onlineStudent;
    }

    public void setOnlineStudent(List<StudentInfo> onlineStudent) {
        this.onlineStudent = onlineStudent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classId);
        // The flag is stored as byte 1 or 0 and is read back as true for any nonzero byte.
        dest.writeByte(this.freeMode ? (byte) 1 : (byte) 0);
        // A null list is written with length -1, which createTypedArrayList turns back into null,
        // so null survives the round trip.
        dest.writeTypedList(this.notonlineStudent);
        dest.writeTypedList(this.onlineStudent);
    }

    public ClassInfo() {
    }

    protected ClassInfo(Parcel in) {
        this.classId = in.readString();
        this.freeMode = in.readByte() != 0;
        this.notonlineStudent = in.createTypedArrayList(StudentInfo.CREATOR);
        this.onlineStudent = in.createTypedArrayList(StudentInfo.CREATOR);
    }

    public static final Creator<ClassInfo> CREATOR = new Creator<ClassInfo>() {
        @Override
        public ClassInfo createFromParcel(Parcel source) {
            return new ClassInfo(source);
        }

        @Override
        public ClassInfo[] newArray(int size) {
            return new ClassInfo[size];
        }
    };
}
