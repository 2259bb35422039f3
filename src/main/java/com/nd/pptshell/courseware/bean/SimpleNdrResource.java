/*
 * Holds one library resource as Gson maps it through the @SerializedName keys, and is Serializable
 * so Java serialization can carry it whole. previewMap and lastUpdateTime have no annotation, so
 * under Gson's default naming their JSON keys are the field names.
 */
package com.nd.pptshell.courseware.bean;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;
import java.util.Map;

public class SimpleNdrResource implements Serializable {
    /**
     * Code strings that sit beside the flagNew, flagHot and flagStar booleans; nothing in this
     * class links a code to its boolean.
     */
    public static final String FLAG_NEW = "PS001";
    public static final String FLAG_HOT = "PS002";
    public static final String FLAG_STAR = "PS003";

    /**
     * Lowercase values for the format field; a String.equals comparison against them is
     * case-sensitive.
     */
    public static final String FORMAT_MP4 = "mp4";
    public static final String FORMAT_MP3 = "mp3";
    public static final String FORMAT_JPG = "jpg";

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public String type;
    @SerializedName("format")
    public String format;
    @SerializedName("url")
    public String url;
    @SerializedName("previewUrl")
    public String previewUrl;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("descr")
    public String descr;
    @SerializedName("durationFormat")
    public String durationFormat;
    /**
     * The raw duration and size come in as separate JSON fields from their formatted strings; this
     * class does not keep the pairs in step.
     */
    @SerializedName("duration")
    public long duration;
    @SerializedName("sizeFormat")
    public String sizeFormat;
    @SerializedName("size")
    public long size;
    /**
     * Stored as received; nothing here derives it from width and height.
     */
    @SerializedName("aspectRatio")
    public float aspectRatio;
    @SerializedName("height")
    public int height;
    @SerializedName("width")
    public int width;

    /** 预览属性 **/
    public Map<String, String> previewMap;

    /** 最后更新时间 **/
    public String lastUpdateTime;

    @SerializedName("flagNew")
    public boolean flagNew;
    @SerializedName("flagHot")
    public boolean flagHot;
    @SerializedName("flagStar")
    public boolean flagStar;

    public SimpleNdrResource() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Covers only identity, links and dimensions. Duration, size, page count, description, flags
     * and the preview map are left out.
     */
    @Override
    public String toString() {
        return "SimpleNdrResource{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", format='" + format + '\'' +
                ", url='" + url + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", aspectRatio=" + aspectRatio +
                '}';
    }
}
