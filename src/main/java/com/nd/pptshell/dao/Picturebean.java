/*
 * A mutable picture record that can also cross Android component boundaries as a Parcelable. The
 * constructors and setters fill it, writeToParcel flattens every field including index and
 * uploaded, and CREATOR rebuilds it through the Parcel constructor. That constructor must read the
 * fields in exactly the order they were written, since a Parcel carries no field names.
 */
package com.nd.pptshell.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture sent to the PC (table PICTUREBEAN; UploadedPictureDao keeps the older table without
 * the date). The index and the uploaded flag are not stored.
 */
public class Picturebean implements Parcelable {
    private Long id;
    private String up_id;
    private String up_path;
    private String up_name;
    /**
     * Boxed, so a picture without a date holds null; UploadedPictureDaoUtil sorts its list by this
     * value in descending order.
     */
    private Long up_uploadDate;
    private int index;
    private boolean uploaded;

    public Picturebean() {
    }

    public Picturebean(Long id) {
        this.id = id;
    }

    public Picturebean(Long id, String up_id, String up_path, String up_name) {
        this.id = id;
        this.up_id = up_id;
        this.up_path = up_path;
        this.up_name = up_name;
    }

    /**
     * Chains to the four-argument constructor, so only the date is left to assign here.
     */
    public Picturebean(Long id, String up_id, String up_path, String up_name, Long up_uploadDate) {
        this(id, up_id, up_path, up_name);
        this.up_uploadDate = up_uploadDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUp_id() {
        return up_id;
    }

    public void setUp_id(String up_id) {
        this.up_id = up_id;
    }

    public String getUp_path() {
        return up_path;
    }

    public void setUp_path(String up_path) {
        this.up_path = up_path;
    }

    public String getUp_name() {
        return up_name;
    }

    public void setUp_name(String up_name) {
        this.up_name = up_name;
    }

    public Long getUp_uploadDate() {
        return up_uploadDate;
    }

    public void setUp_uploadDate(Long up_uploadDate) {
        this.up_uploadDate = up_uploadDate;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    protected Picturebean(Parcel in) {
        // readValue and writeValue are used for the boxed Long fields because they write a type
        // tag and can carry null, which readLong and writeLong cannot.
        id = (Long) in.readValue(Long.class.getClassLoader());
        up_id = in.readString();
        up_path = in.readString();
        up_name = in.readString();
        up_uploadDate = (Long) in.readValue(Long.class.getClassLoader());
        index = in.readInt();
        // The flag travels as an int: 1 reads back as true, and 0 or any other value as false.
        uploaded = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Picturebean(Parcel); swapping two
        // writeString calls would silently exchange, for example, up_id and up_path.
        dest.writeValue(id);
        dest.writeString(up_id);
        dest.writeString(up_path);
        dest.writeString(up_name);
        dest.writeValue(up_uploadDate);
        dest.writeInt(index);
        dest.writeInt(uploaded ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; newArray only allocates an empty typed array.
     */
    public static final Creator<Picturebean> CREATOR = new Creator<Picturebean>() {
        @Override
        public Picturebean createFromParcel(Parcel in) {
            return new Picturebean(in);
        }

        @Override
        public Picturebean[] newArray(int size) {
            return new Picturebean[size];
        }
    };
}
