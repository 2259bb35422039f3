/*
 * Models a JSON configuration read through Gson: a version number, string-to-string locale and
 * timezoneMap maps, two maps of EnvConfigDetail entries held in envs and channels, and an integer
 * data-report setting. Getters and setters store and return the references as given, with no
 * copying, defaults or checks, so any field absent from the JSON stays null or 0.
 */
package com.nd.pptshell.localeconfig.bean;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

public class EnvConfig {
    private int version;
    private Map<String, String> locale;
    private Map<String, EnvConfigDetail> envs;
    private Map<String, EnvConfigDetail> channels;
    private Map<String, String> timezoneMap;

    /**
     * Gson maps this field from the JSON key data_report instead of from the field name.
     */
    @SerializedName("data_report")
    private int dataReport;

    public EnvConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Map<String, String> getLocale() {
        return locale;
    }

    public void setLocale(Map<String, String> locale) {
        this.locale = locale;
    }

    public Map<String, EnvConfigDetail> getEnvs() {
        return envs;
    }

    public void setEnvs(Map<String, EnvConfigDetail> envs) {
        this.envs = envs;
    }

    public Map<String, EnvConfigDetail> getChannels() {
        return channels;
    }

    public void setChannels(Map<String, EnvConfigDetail> channels) {
        this.channels = channels;
    }

    public Map<String, String> getTimezoneMap() {
        return timezoneMap;
    }

    public void setTimezoneMap(Map<String, String> timezoneMap) {
        this.timezoneMap = timezoneMap;
    }

    public int getDataReport() {
        return dataReport;
    }

    public void setDataReport(int dataReport) {
        this.dataReport = dataReport;
    }
}
