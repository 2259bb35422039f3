/*
 * Holds the custom properties of a resource. Gson fills them from JSON through the SerializedName
 * keys, and they are passed between Android components as a Parcelable. The three counters are
 * nullable Integer fields whose getters turn null into 0. writeToParcel writes through those
 * getters, so a missing value comes back from a parcel as 0 rather than null. The parcel
 * constructor must read fields in the same order writeToParcel writes them.
 */
package com.nd.pptshell.commonsdk.bean.ndr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义属性
 */
public class CustomProperties implements Parcelable {

    @SerializedName("preview")
    private Map<String,String> preview = new HashMap<>();
    @SerializedName("tree_type")
    private String treeType;//目录树类型
    @SerializedName("requirements")
    private List<NdrRequirement> requirements;//配置环境需求
    @SerializedName("ppt_sort")
    private Integer pptSort;
    /**
     * Gson treats the dotted name as one literal key, not as a path into a nested statistics
     * object.
     */
    @SerializedName("statistics.votes.101ppt")
    private Integer pptVote;
    @SerializedName("statistics.votes.total")
    private Integer voteTotal;

    public CustomProperties() {
    }

    /**
     * Reads in exactly the write order: tree type, requirements, the three counters, then the
     * preview map. readMap fills that map in place because the field initializer has already
     * created it.
     */
    protected CustomProperties(Parcel in) {
        treeType = in.readString();
        requirements = in.createTypedArrayList(NdrRequirement.CREATOR);
        pptSort = in.readInt();
        pptVote = in.readInt();
        voteTotal = in.readInt();
        in.readMap(preview, Map.class.getClassLoader());
    }

    public static final Creator<CustomProperties> CREATOR = new Creator<CustomProperties>() {
        @Override
        public CustomProperties createFromParcel(Parcel in) {
            return new CustomProperties(in);
        }

        @Override
        public CustomProperties[] newArray(int size) {
            return new CustomProperties[size];
        }
    };

    public Map<String, String> getPreview() {
        return preview;
    }

    public void setPreview(Map<String, String> preview) {
        this.preview = preview;
    }

    public String getTreeType() {
        return treeType;
    }

    public void setTreeType(String treeType) {
        this.treeType = treeType;
    }

    public List<NdrRequirement> getRequirements() {
        return requirements;
    }

    public void setRequirements(List<NdrRequirement> requirements) {
        this.requirements = requirements;
    }

    public int getPptSort() {
        // Null, as when the key was absent from the JSON, reads as 0.
        return pptSort == null ? 0 : pptSort;
    }

    public void setPptSort(int pptSort) {
        this.pptSort = pptSort;
    }

    public int getPptVote() {
        return pptVote == null ? 0 : pptVote;
    }

    public void setPptVote(int pptVote) {
        this.pptVote = pptVote;
    }

    public int getVoteTotal() {
        return voteTotal == null ? 0 : voteTotal;
    }

    public void setVoteTotal(int voteTotal) {
        this.voteTotal = voteTotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(treeType);
        dest.writeTypedList(requirements);
        dest.writeInt(getPptSort());
        dest.writeInt(getPptVote());
        dest.writeInt(getVoteTotal());
        dest.writeMap(preview);
    }
}
