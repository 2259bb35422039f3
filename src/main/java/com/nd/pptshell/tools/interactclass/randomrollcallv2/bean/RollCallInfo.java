/*
 * Bundles a range type, a count and a list of selected students for Parcel transfer, with the two
 * ints first and the list last. With no annotations, Gson would use rangeType, randomNum and
 * selectedRandom as the JSON keys.
 */
package com.nd.pptshell.tools.interactclass.randomrollcallv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RollCallInfo implements Parcelable {

    private int rangeType;
    private int randomNum;
    private List<StudentInfo> selectedRandom;

    /**
     * Reads in the exact order that writeToParcel writes. A new field must go into both at the
     * same position, or every later value is read from the wrong bytes.
     */
    protected RollCallInfo(Parcel in) {
        rangeType = in.readInt();
        randomNum = in.readInt();
        selectedRandom = in.createTypedArrayList(StudentInfo.CREATOR);
    }

    public static final Creator<RollCallInfo> CREATOR = new Creator<RollCallInfo>() {
        @Override
        public RollCallInfo createFromParcel(Parcel in) {
            return new RollCallInfo(in);
        }

        @Override
        public RollCallInfo[] newArray(int size) {
            return new RollCallInfo[size];
        }
    };

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public int getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(int randomNum) {
        this.randomNum = randomNum;
    }

    public List<StudentInfo> getSelectedRandom() {
        return selectedRandom;
    }

    public void setSelectedRandom(List<StudentInfo> selectedRandom) {
        this.selectedRandom = selectedRandom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rangeType);
        dest.writeInt(randomNum);
        dest.writeTypedList(selectedRandom);
    }
}
