/*
 * Parcelable options for opening a file preview: a flag for using the default, the place the
 * preview was launched from, and a free-form extra string. PreviewFrom is written as its int value
 * and read back through parse. The writer and the reader must keep the same order: int, int,
 * string.
 */
package com.nd.sdp.android.netdisk.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.imapp.fix.Hack;

public class FilePreViewExtra implements Parcelable {
    private boolean isUseDef;
    private PreviewFrom from;
    private String extra;

    public FilePreViewExtra(boolean isUseDef, PreviewFrom from) {
        this.isUseDef = isUseDef;
        this.from = from;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Leaves from null. Set it before parcelling, because writeToParcel calls from.getValue().
     */
    public FilePreViewExtra() {
    }

    public boolean isUseDef() {
        return isUseDef;
    }

    public void setUseDef(boolean useDef) {
        isUseDef = useDef;
    }

    public PreviewFrom getFrom() {
        return from;
    }

    public void setFrom(PreviewFrom from) {
        this.from = from;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(isUseDef ? 1 : 0);
        dest.writeInt(from.getValue());
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected FilePreViewExtra(Parcel in) {
        isUseDef = in.readInt()==1;
        // parse maps an unknown number to NONE instead of failing.
        from = PreviewFrom.parse(in.readInt());
        extra = in.readString();
    }

    public static final Creator<FilePreViewExtra> CREATOR = new Creator<FilePreViewExtra>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public FilePreViewExtra createFromParcel(Parcel in) {
            return new FilePreViewExtra(in);
        }

        @Override
        public FilePreViewExtra[] newArray(int size) {
            return new FilePreViewExtra[size];
        }
    };

    public enum PreviewFrom {
        NONE(0),
        FROM_NETDISK(1),
        FROM_SAMPLE(2);

        public int getValue() {
            return value;
        }
        int value = 0;
        PreviewFrom(int value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        /**
         * Searches the values by number: 2 gives FROM_SAMPLE, while 5 matches nothing and gives
         * NONE.
         */
        public static PreviewFrom parse(int value){
            for(PreviewFrom from:values()){
                if(value==from.value)
                    return from;
            }
            return NONE;
        }
    }
}
