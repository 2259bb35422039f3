/*
 * Carries ten string fields of user and device details, among them open_id, app_id, source_plat,
 * third_access_token, imei and realem, with a getter and setter for each. It implements Parcelable
 * so instances can pass between Android components. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.nd.pptshell.thirdLogin.thirdlogin.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.imapp.fix.Hack;

/**
 * @brief this class is used for javascript
 */

public class JsResponseUserInfo implements Parcelable {

    /**
     * Every field starts null. Parcel.writeString and readString round-trip null, so unset fields
     * come back as null after parceling.
     */
    private String open_id;
    private String app_id;
    private String source_plat;
    private String third_access_token;
    private String org_name;
    private String node_id;
    private String imei;
    private String realem;
    private String device_type;
    private String device_desc;

    {
        //hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public JsResponseUserInfo() {
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getDevice_desc() {
        return device_desc;
    }

    public void setDevice_desc(String device_desc) {
        this.device_desc = device_desc;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getRealem() {
        return realem;
    }

    public void setRealem(String realem) {
        this.realem = realem;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getNode_id() {
        return node_id;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getThird_access_token() {
        return third_access_token;
    }

    public void setThird_access_token(String third_access_token) {
        this.third_access_token = third_access_token;
    }

    public String getSource_plat() {
        return source_plat;
    }

    public void setSource_plat(String source_plat) {
        this.source_plat = source_plat;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field in one
     * place but not the other shifts every later value into the wrong field. Example: reading imei
     * before node_id would swap those two values.
     */
    protected JsResponseUserInfo(Parcel in) {
        open_id = in.readString();
        app_id = in.readString();
        source_plat = in.readString();
        third_access_token = in.readString();
        org_name = in.readString();
        node_id = in.readString();
        imei = in.readString();
        realem = in.readString();
        device_type = in.readString();
        device_desc = in.readString();
    }

    /**
     * Android looks up this public static CREATOR on a Parcelable class to rebuild instances when
     * a parcel is unmarshalled.
     */
    public static final Creator<JsResponseUserInfo> CREATOR = new Creator<JsResponseUserInfo>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public JsResponseUserInfo createFromParcel(Parcel in) {
            return new JsResponseUserInfo(in);
        }

        @Override
        public JsResponseUserInfo[] newArray(int size) {
            // Returns an array of nulls with the requested length, as Parcelable array
            // unmarshalling expects.
            return new JsResponseUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(open_id);
        dest.writeString(app_id);
        dest.writeString(source_plat);
        dest.writeString(third_access_token);
        dest.writeString(org_name);
        dest.writeString(node_id);
        dest.writeString(imei);
        dest.writeString(realem);
        dest.writeString(device_type);
        dest.writeString(device_desc);
    }
}
