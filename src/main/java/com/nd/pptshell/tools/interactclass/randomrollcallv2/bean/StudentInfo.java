/*
 * Holds a student's id, name and head photo, filled by Gson from the JSON keys studentID,
 * studentName and headPhoto, and passed around as a Parcelable. Equality and hash use only the id,
 * so entries with the same id but different names count as equal, and a set keeps just one of
 * them. Two null ids are also equal.
 */
package com.nd.pptshell.tools.interactclass.randomrollcallv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A student of the class the PC sent. Two entries are the same student when their ids match.
 */
public class StudentInfo implements Parcelable {

    @SerializedName("studentID")
    private String studentId;
    @SerializedName("studentName")
    private String studentName;
    @SerializedName("headPhoto")
    private String headPhoto;

    public StudentInfo() {
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; a change to one order
     * must be made in the other.
     */
    protected StudentInfo(Parcel in) {
        studentId = in.readString();
        studentName = in.readString();
        headPhoto = in.readString();
    }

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

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StudentInfo)) {
            return false;
        }
        String otherId = ((StudentInfo) o).studentId;
        // A null id equals only another null id; otherwise String.equals compares the text.
        return studentId == null ? otherId == null : studentId.equals(otherId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating null ids as the same.
        return studentId == null ? 0 : studentId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(studentId);
        dest.writeString(studentName);
        dest.writeString(headPhoto);
    }

    /**
     * Android's Parcelable mechanism uses this static CREATOR to rebuild instances and arrays from
     * a parcel.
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
