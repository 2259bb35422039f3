/*
 * Holds one transfer record as a plain bean that is stored through the table mapping in
 * TransferRecordInfoDao, passed between Android components as a Parcelable, and copied with clone.
 * Nullable boxed fields mirror nullable columns, while most getters replace a null number with 0
 * and a null flag with false, so callers reading through getters do not see null there. Parceling
 * writes and reads a fixed field order with a presence byte before each nullable number, so the
 * write side and the read side must keep that order identical. isCheck and mediaDuration live only
 * in memory: the DAO has no column for them and they are not parceled.
 */
package com.nd.pptshell.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * 传输记录。
 */
public class TransferRecordInfo implements Comparable<TransferRecordInfo>, Parcelable, Cloneable {

    /**
     * Factory Android uses to rebuild records from a Parcel; newArray only allocates the array,
     * and its slots start as null.
     */
    public static final Creator<TransferRecordInfo> CREATOR = new Creator<TransferRecordInfo>() {
        @Override
        public TransferRecordInfo createFromParcel(Parcel in) {
            return new TransferRecordInfo(in);
        }

        @Override
        public TransferRecordInfo[] newArray(int size) {
            return new TransferRecordInfo[size];
        }
    };
    /**
     * Selection state kept only in memory: it is not stored, not parceled, but it is copied by
     * clone.
     */
    private boolean isCheck;

    /**
     * Primary key, mapped to the _id column; it is null until an insert, after which the DAO
     * writes the generated row id back here.
     */
    private Long id;
    private Long tTaskId;
    private String tDentryId;
    private String tFileName;
    private String tFilePath;
    private Long tFileSize;
    private Integer tFileType;
    private Long tFileCrc;
    private Long tFileCreateTime;
    private Integer tClientId;
    private String tClientname;
    private Integer tClientType;
    private Integer tTransferState;

    /**
     * 传输时间
     */
    private Long tTransferDatetime;
    /**
     * Null is reported as false by the getter, and a null flag comes back from a parcel as false.
     */
    private Boolean tIsShowDatetime;

    private Boolean tIsDirect;

    /**
     * Has no column in the DAO table and is not parceled, so it lasts only on this object and on
     * its clones.
     */
    private String mediaDuration;

    /**
     * Stored as a single TEXT column through the DAO's converter; it is not written to a parcel,
     * so a parceled record comes back with null here.
     */
    private List<String> previewImageList;

    public TransferRecordInfo() {
    }

    public TransferRecordInfo(Long id) {
        this.id = id;
    }

    /**
     * Used by TransferRecordInfoDao.readEntity with arguments in column order; mediaDuration is
     * not a parameter and stays null.
     */
    public TransferRecordInfo(Long id, Long tTaskId, String tDentryId, String tFileName, String tFilePath,
                              Long tFileSize, Integer tFileType, Long tFileCrc, Long tFileCreateTime, Integer tClientId,
                              String tClientname, Integer tClientType, Integer tTransferState, Long tTransferDatetime,
                              Boolean tIsShowDatetime, Boolean tIsDirect, List<String> previewImageList) {
        this.id = id;
        this.tTaskId = tTaskId;
        this.tDentryId = tDentryId;
        this.tFileName = tFileName;
        this.tFilePath = tFilePath;
        this.tFileSize = tFileSize;
        this.tFileType = tFileType;
        this.tFileCrc = tFileCrc;
        this.tFileCreateTime = tFileCreateTime;
        this.tClientId = tClientId;
        this.tClientname = tClientname;
        this.tClientType = tClientType;
        this.tTransferState = tTransferState;
        this.tTransferDatetime = tTransferDatetime;
        this.tIsShowDatetime = tIsShowDatetime;
        this.tIsDirect = tIsDirect;
        this.previewImageList = previewImageList;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and each nullable number is
     * preceded by a presence byte where 0 means null. tDentryId, mediaDuration and
     * previewImageList are not in the stream, so they stay null on the rebuilt record.
     */
    protected TransferRecordInfo(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            tTaskId = null;
        } else {
            tTaskId = in.readLong();
        }
        tFileName = in.readString();
        tFilePath = in.readString();
        if (in.readByte() == 0) {
            tFileSize = null;
        } else {
            tFileSize = in.readLong();
        }
        if (in.readByte() == 0) {
            tFileType = null;
        } else {
            tFileType = in.readInt();
        }
        if (in.readByte() == 0) {
            tFileCrc = null;
        } else {
            tFileCrc = in.readLong();
        }
        if (in.readByte() == 0) {
            tFileCreateTime = null;
        } else {
            tFileCreateTime = in.readLong();
        }
        if (in.readByte() == 0) {
            tClientId = null;
        } else {
            tClientId = in.readInt();
        }
        tClientname = in.readString();
        if (in.readByte() == 0) {
            tClientType = null;
        } else {
            tClientType = in.readInt();
        }
        if (in.readByte() == 0) {
            tTransferState = null;
        } else {
            tTransferState = in.readInt();
        }
        if (in.readByte() == 0) {
            tTransferDatetime = null;
        } else {
            tTransferDatetime = in.readLong();
        }
        byte tmpTIsShowDatetime = in.readByte();
        // Byte 0 gives false, 1 gives true and any other value gives false; since writeToParcel
        // writes 1 only for TRUE, a null flag is read back as false.
        tIsShowDatetime = tmpTIsShowDatetime == 0 ? false : tmpTIsShowDatetime == 1;
        byte tmpTIsDirect = in.readByte();
        tIsDirect = tmpTIsDirect == 0 ? false : tmpTIsDirect == 1;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTTaskId() {
        // Null becomes 0: the ternary promotes to long and boxes as Long 0L. The DAO binds this
        // value, so a record with no task id is stored as 0 rather than NULL.
        return tTaskId != null ? tTaskId : 0;
    }

    public void setTTaskId(Long tTaskId) {
        this.tTaskId = tTaskId;
    }

    public String getTDentryId() {
        return this.tDentryId;
    }

    public void setTDentryId(String tDentryId) {
        this.tDentryId = tDentryId;
    }

    public String getTFileName() {
        return this.tFileName;
    }

    public void setTFileName(String tFileName) {
        this.tFileName = tFileName;
    }

    public String getTFilePath() {
        return this.tFilePath;
    }

    public void setTFilePath(String tFilePath) {
        this.tFilePath = tFilePath;
    }

    public Long getTFileSize() {
        // Null reads as 0 here and is therefore stored as 0 by the DAO; the same holds for the
        // other numeric getters below.
        return this.tFileSize != null ? this.tFileSize : 0;
    }

    public void setTFileSize(Long tFileSize) {
        this.tFileSize = tFileSize;
    }

    public Integer getTFileType() {
        return this.tFileType != null ? this.tFileType : 0;
    }

    public void setTFileType(Integer tFileType) {
        this.tFileType = tFileType;
    }

    public Long getTFileCrc() {
        return this.tFileCrc != null ? this.tFileCrc : 0L;
    }

    public void setTFileCrc(Long tFileCrc) {
        this.tFileCrc = tFileCrc;
    }

    public Long getTFileCreateTime() {
        return this.tFileCreateTime != null ? this.tFileCreateTime : 0L;
    }

    public void setTFileCreateTime(Long tFileCreateTime) {
        this.tFileCreateTime = tFileCreateTime;
    }

    public Integer getTClientId() {
        return this.tClientId != null ? this.tClientId : 0;
    }

    public void setTClientId(Integer tClientId) {
        this.tClientId = tClientId;
    }

    public String getTClientname() {
        return this.tClientname;
    }

    public void setTClientname(String tClientname) {
        this.tClientname = tClientname;
    }

    public Integer getTClientType() {
        return this.tClientType != null ? this.tClientType : 0;
    }

    public void setTClientType(Integer tClientType) {
        this.tClientType = tClientType;
    }

    public Integer getTTransferState() {
        return this.tTransferState != null ? this.tTransferState : 0;
    }

    public void setTTransferState(Integer tTransferState) {
        this.tTransferState = tTransferState;
    }

    public Long getTTransferDatetime() {
        return this.tTransferDatetime != null ? this.tTransferDatetime : 0L;
    }

    public void setTTransferDatetime(Long tTransferDatetime) {
        this.tTransferDatetime = tTransferDatetime;
    }

    public Boolean getTIsShowDatetime() {
        // Null reads as false, which the DAO then stores as 0.
        return tIsShowDatetime != null ? tIsShowDatetime : false;
    }

    public void setTIsShowDatetime(Boolean tIsShowDatetime) {
        this.tIsShowDatetime = tIsShowDatetime;
    }

    public Boolean getTIsDirect() {
        return tIsDirect != null ? tIsDirect : false;
    }

    public void setTIsDirect(Boolean tIsDirect) {
        this.tIsDirect = tIsDirect;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public int compareTo(@NonNull TransferRecordInfo o) {
        // Every pair of records compares as equal, so a stable sort by natural order keeps the
        // existing order.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor; each nullable number goes through a
        // helper that writes a presence byte first.
        writeNullableLong(dest, this.id);
        writeNullableLong(dest, this.tTaskId);
        dest.writeString(this.tFileName);
        dest.writeString(this.tFilePath);
        writeNullableLong(dest, this.tFileSize);
        writeNullableInt(dest, this.tFileType);
        writeNullableLong(dest, this.tFileCrc);
        writeNullableLong(dest, this.tFileCreateTime);
        writeNullableInt(dest, this.tClientId);
        dest.writeString(this.tClientname);
        writeNullableInt(dest, this.tClientType);
        writeNullableInt(dest, this.tTransferState);
        writeNullableLong(dest, this.tTransferDatetime);
        // One byte per flag, 1 only for TRUE, so null and FALSE both become 0.
        dest.writeByte((byte) (Boolean.TRUE.equals(this.tIsShowDatetime) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(this.tIsDirect) ? 1 : 0));
    }

    /**
     * Writes 0 for null, or 1 followed by the 8-byte value, matching the readByte and readLong
     * pairs in the Parcel constructor.
     */
    private static void writeNullableLong(Parcel dest, Long value) {
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(value);
        }
    }

    /**
     * Writes 0 for null, or 1 followed by the 4-byte value, matching the readByte and readInt
     * pairs in the Parcel constructor.
     */
    private static void writeNullableInt(Parcel dest, Integer value) {
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(value);
        }
    }

    /**
     * Shallow copy through Object.clone: field values are copied, but previewImageList refers to
     * the same list object, so changes to its contents show in both records. The class implements
     * Cloneable, so the catch branch does not run in practice and the result is not null.
     */
    @Override
    public Object clone() {
        TransferRecordInfo stu = null;
        try {
            stu = (TransferRecordInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }

    public List<String> getPreviewImageList() {
        return this.previewImageList;
    }

    public void setPreviewImageList(List<String> previewImageList) {
        this.previewImageList = previewImageList;
    }
}
