/*
 * Holds the recording settings. All of them are set in the constructor except the output path,
 * which is set later with setOutputPath and stays null until then. writeToParcel and the Parcel
 * constructor must use the same field order, because a Parcel is read back by position. Adding a
 * field means changing both.
 */
package com.nd.pptshell.recordlesson.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a lesson recording is made with: video size, bit rate, frame rate, whether the microphone
 * is recorded, and the file it goes to. Parcelable, as it is handed to ScreenRecorderService.
 */
public class RecordConfig implements Parcelable {

    private int videoWidth;
    private int videoHeight;
    private int bitRate;
    private int frameRate;
    private boolean recordMic;
    private String outputPath;

    public RecordConfig(int videoWidth, int videoHeight, int bitRate, int frameRate, boolean recordMic) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.recordMic = recordMic;
    }

    protected RecordConfig(Parcel in) {
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        bitRate = in.readInt();
        frameRate = in.readInt();
        // The boolean travels as one byte, written as 1 or 0; any nonzero byte reads back as true.
        recordMic = in.readByte() != 0;
        // A null path written by writeToParcel reads back as null.
        outputPath = in.readString();
    }

    /**
     * The Parcelable machinery uses this to rebuild the config on the receiving side, one instance
     * per createFromParcel call.
     */
    public static final Creator<RecordConfig> CREATOR = new Creator<RecordConfig>() {
        @Override
        public RecordConfig createFromParcel(Parcel in) {
            return new RecordConfig(in);
        }

        @Override
        public RecordConfig[] newArray(int size) {
            return new RecordConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeInt(bitRate);
        dest.writeInt(frameRate);
        dest.writeByte((byte) (recordMic ? 1 : 0));
        dest.writeString(outputPath);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the contents.
        return 0;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public boolean isRecordMic() {
        return recordMic;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }
}
