/*
 * Holds a response payload with an int code, an int message, a ClassInfo with its students, a
 * starting number and a scope button state. Gson maps students, init_number and
 * scope_button_status through annotations, while code and message use their field names. The
 * Parcel form keeps the five values in a fixed order that the constructor and writeToParcel must
 * share.
 */
package com.nd.pptshell.tools.interactclass.randomrollcallv2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OpenResponseInfo implements Parcelable {
    private int code;
    private int message;
    @SerializedName("students")
    private ClassInfo classInfo;
    @SerializedName("init_number")
    private int initNumber;
    @SerializedName("scope_button_status")
    private String scopeButtonStatus;

    protected OpenResponseInfo(Parcel in) {
        code = in.readInt();
        message = in.readInt();
        // ClassInfo's class loader is passed so the nested Parcelable can be resolved while
        // unparceling. Every read follows the write order in writeToParcel.
        classInfo = in.readParcelable(ClassInfo.class.getClassLoader());
        initNumber = in.readInt();
        scopeButtonStatus = in.readString();
    }

    public static final Creator<OpenResponseInfo> CREATOR = new Creator<OpenResponseInfo>() {
        @Override
        public OpenResponseInfo createFromParcel(Parcel in) {
            return new OpenResponseInfo(in);
        }

        @Override
        public OpenResponseInfo[] newArray(int size) {
            return new OpenResponseInfo[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public int getInitNumber() {
        return initNumber;
    }

    public void setInitNumber(int initNumber) {
        this.initNumber = initNumber;
    }

    public String getScopeButtonStatus() {
        return scopeButtonStatus;
    }

    public void setScopeButtonStatus(String scopeButtonStatus) {
        this.scopeButtonStatus = scopeButtonStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(message);
        // writeParcelable records the class name before the fields, so the read side must use
        // readParcelable rather than calling ClassInfo.CREATOR directly.
        dest.writeParcelable(classInfo, flags);
        dest.writeInt(initNumber);
        dest.writeString(scopeButtonStatus);
    }
}
