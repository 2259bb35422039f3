/*
 * Gson model of a name and value pair that is also Parcelable, so it can be passed in Intents or
 * Bundles. writeToParcel writes name then value, and the Parcel constructor reads them in that
 * same order; changing one order without the other swaps the two fields.
 */
package com.nd.pptshell.commonsdk.bean.ndr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An environment requirement of a ti item, e.g. name "pagesize" with value "3".
 */
public class NdrRequirement implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;

    public NdrRequirement() {
    }

    protected NdrRequirement(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public static final Creator<NdrRequirement> CREATOR = new Creator<NdrRequirement>() {
        @Override
        public NdrRequirement createFromParcel(Parcel in) {
            return new NdrRequirement(in);
        }

        @Override
        public NdrRequirement[] newArray(int size) {
            return new NdrRequirement[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only two strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
