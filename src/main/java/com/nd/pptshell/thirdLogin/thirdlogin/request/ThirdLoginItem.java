/*
 * Parcelable description of one login platform, so items can travel in intents and bundles. Items
 * come either from the third-login service's list or are made in code through the
 * name/icon/platform constructor, which sets a drawable resource and leaves icon_url null.
 */
package com.nd.pptshell.thirdLogin.thirdlogin.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A third-party login platform: its shown name, its icon and its platform name (source_plat,
 * e.g. "weixin", "qq", "sinawb").
 */
public class ThirdLoginItem implements Parcelable {

    public String platform_name;
    public String source_plat;
    public String icon_url;
    public int iconResId;

    public ThirdLoginItem() {
    }

    public ThirdLoginItem(String platform_name, int iconResId, String source_plat) {
        this.platform_name = platform_name;
        this.iconResId = iconResId;
        this.source_plat = source_plat;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: name, source_plat, icon_url,
     * iconResId; changing one order without the other misreads every field after the change.
     */
    protected ThirdLoginItem(Parcel in) {
        platform_name = in.readString();
        source_plat = in.readString();
        icon_url = in.readString();
        iconResId = in.readInt();
    }

    public String getPlatform_name() {
        return platform_name;
    }

    public String getSource_plat() {
        return source_plat;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getIconResId() {
        return iconResId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platform_name);
        dest.writeString(source_plat);
        dest.writeString(icon_url);
        dest.writeInt(iconResId);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild items and arrays of them.
     */
    public static final Creator<ThirdLoginItem> CREATOR = new Creator<ThirdLoginItem>() {
        @Override
        public ThirdLoginItem createFromParcel(Parcel source) {
            return new ThirdLoginItem(source);
        }

        @Override
        public ThirdLoginItem[] newArray(int size) {
            return new ThirdLoginItem[size];
        }
    };
}
