package com.nd.pptshell.localeconfig.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The environment ("e") and channel ("c") a PC announces in its QR code, kept as JSON in
 * ConstantUtils.PC_EXT and in the locale preferences.
 */
public class PCExt {
    public String e;
    public String c;

    public PCExt(String e, String c) {
        this.e = e;
        this.c = c;
    }

    public String getJson() {
        return new Gson().toJson(this);
    }

    /**
     * Null for an empty or malformed value.
     */
    public static PCExt fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, PCExt.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
