/*
 * Collects the full student list, the online subset and the students chosen before.
 * RandomRollCallUtil fills it through setters and serializes it to JSON whose keys are these field
 * names. The Parcel form writes the three lists in declaration order, and the Parcel constructor
 * reads them back the same way.
 */
package com.nd.pptshell.tools.interactclass.randomrollcallv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StudentListInfo implements Parcelable {

    private List<StudentInfo> allStudent;
    private List<StudentInfo> onlineStudent;
    private List<StudentInfo> historyChooseStudent;
    protected StudentListInfo(Parcel in) {
        allStudent = in.createTypedArrayList(StudentInfo.CREATOR);
        onlineStudent = in.createTypedArrayList(StudentInfo.CREATOR);
        historyChooseStudent = in.createTypedArrayList(StudentInfo.CREATOR);
    }

    /**
     * Lets callers build the object empty and set each list; any list left null is dropped from
     * Gson's JSON output.
     */
    public StudentListInfo() {

    }

    public static final Creator<StudentListInfo> CREATOR = new Creator<StudentListInfo>() {
        @Override
        public StudentListInfo createFromParcel(Parcel in) {
            return new StudentListInfo(in);
        }

        @Override
        public StudentListInfo[] newArray(int size) {
            return new StudentListInfo[size];
        }
    };

    public List<StudentInfo> getAllStudent() {
        return allStudent;
    }

    public void setAllStudent(List<StudentInfo> allStudent) {
        this.allStudent = allStudent;
    }

    public List<StudentInfo> getOnlineStudent() {
        return onlineStudent;
    }

    public void setOnlineStudent(List<StudentInfo> onlineStudent) {
        this.onlineStudent = onlineStudent;
    }

    public List<StudentInfo> getHistoryChooseStudent() {
        return historyChooseStudent;
    }

    public void setHistoryChooseStudent(List<StudentInfo> historyChooseStudent) {
        this.historyChooseStudent = historyChooseStudent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list goes out as a typed list with a length prefix; a null list is written as
        // length -1 and reads back as null.
        dest.writeTypedList(allStudent);
        dest.writeTypedList(onlineStudent);
        dest.writeTypedList(historyChooseStudent);
    }
}
