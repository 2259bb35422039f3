/*
 * Holds seven TechAttribute entries read from the JSON keys image, thumbnail, pdf, html, source,
 * href and offline. Any key missing from the JSON leaves its field null. Being Serializable lets
 * it travel inside FileItemDetail when FileItem writes detail to a parcel with writeSerializable.
 */
package com.nd.sdp.android.netdisk.data.bean;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;

public class TeachInfo implements Serializable {
    @SerializedName("image")
    private TechAttribute image;

    @SerializedName("thumbnail")
    private TechAttribute thumbnail;

    @SerializedName("pdf")
    private TechAttribute pdf;

    @SerializedName("html")
    private TechAttribute html;

    /**
     * FileItem checks that this entry is not null, then reads its location for getSourceUrl and
     * for the extension used in getDisplayName.
     */
    @SerializedName("source")
    private TechAttribute source;
    @SerializedName("href")
    private TechAttribute href;

    @SerializedName("offline")
    private TechAttribute offline;

    public TeachInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TechAttribute getImage() {
        return image;
    }

    public void setImage(TechAttribute image) {
        this.image = image;
    }

    public TechAttribute getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(TechAttribute thumbnail) {
        this.thumbnail = thumbnail;
    }

    public TechAttribute getPdf() {
        return pdf;
    }

    public void setPdf(TechAttribute pdf) {
        this.pdf = pdf;
    }

    public TechAttribute getHtml() {
        return html;
    }

    public void setHtml(TechAttribute html) {
        this.html = html;
    }

    public TechAttribute getSource() {
        return source;
    }

    public void setSource(TechAttribute source) {
        this.source = source;
    }

    public TechAttribute getHref() {
        return href;
    }

    public void setHref(TechAttribute href) {
        this.href = href;
    }

    public TechAttribute getOffline() {
        return offline;
    }

    public void setOffline(TechAttribute offline) {
        this.offline = offline;
    }
}
