/*
 * Wraps a list of students for Gson and Parcel transfer. The Parcel form holds only that typed
 * list, and a null list comes back as null.
 */
package com.nd.pptshell.tools.interactclass.randomrollcallv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RandomResult implements Parcelable {
    /**
     * Gson uses this field name as the JSON key, so the JSON is an object wrapping the array under
     * randomResult.
     */
    private List<StudentInfo> randomResult;

    protected RandomResult(Parcel in) {
        randomResult = in.createTypedArrayList(StudentInfo.CREATOR);
    }

    public static final Creator<RandomResult> CREATOR = new Creator<RandomResult>() {
        @Override
        public RandomResult createFromParcel(Parcel in) {
            return new RandomResult(in);
        }

        @Override
        public RandomResult[] newArray(int size) {
            return new RandomResult[size];
        }
    };

    public List<StudentInfo> getRandomResult() {
        return randomResult;
    }

    public void setRandomResult(List<StudentInfo> randomResult) {
        this.randomResult = randomResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(randomResult);
    }
}
