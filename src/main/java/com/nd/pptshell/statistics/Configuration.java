/*
 * Holds the settings the statistics module reads: the authentication host, organisation, account
 * and password, the collection host, the debug flag, app id, device id and report type. Values are
 * gathered on a Builder and fixed by build(). newBuilder(copy) loads a finished Configuration back
 * into a Builder, so a few values can be changed and a new instance built. Instances expose
 * getters only and have no setters.
 */
package com.nd.pptshell.statistics;

import android.text.TextUtils;

public class Configuration {

    private String ucHost;
    private String ucOrgName;
    private String ucAccount;
    private String ucPassword;
    private String collectionHost;
    private boolean isDebug;
    private String appId;
    private String deviceId;
    /**
     * The Builder constructor overwrites this initial value, and it also falls back to ALWAYS when
     * the builder's value is null.
     */
    private ReportType reportType = ReportType.ALWAYS;

    private Configuration() {
    }

    /**
     * Null or empty strings for the four auth values and the collection host are replaced by
     * built-in defaults, so those getters never return empty. appId and deviceId are kept exactly
     * as given and may be null. A null reportType becomes ALWAYS.
     */
    private Configuration(Builder builder) {
        ucHost = TextUtils.isEmpty(builder.ucHost) ? "https://auth.example" : builder.ucHost;
        ucOrgName = TextUtils.isEmpty(builder.ucOrgName) ? "org_esp_app_aws" : builder.ucOrgName;
        ucAccount = TextUtils.isEmpty(builder.ucAccount) ? "account@mail.example" : builder.ucAccount;
        ucPassword = TextUtils.isEmpty(builder.ucPassword) ? "UC_PASSWORD_PLACEHOLDER" : builder.ucPassword;
        collectionHost = TextUtils.isEmpty(builder.collectionHost) ? "https://collector.example" : builder.collectionHost;
        isDebug = builder.isDebug;
        appId = builder.appId;
        deviceId = builder.deviceId;
        reportType = builder.reportType == null ? ReportType.ALWAYS : builder.reportType;
    }

    public String getUcHost() {
        return ucHost;
    }

    public String getUcOrgName() {
        return ucOrgName;
    }

    public String getUcAccount() {
        return ucAccount;
    }

    public String getUcPassword() {
        return ucPassword;
    }

    public String getCollectionHost() {
        return collectionHost;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies through the getters, so defaults already applied in copy come across as explicit
     * values, and building straight away gives an instance with equal values.
     */
    public static Builder newBuilder(Configuration copy) {
        Builder builder = new Builder();
        builder.ucHost = copy.getUcHost();
        builder.ucOrgName = copy.getUcOrgName();
        builder.ucAccount = copy.getUcAccount();
        builder.ucPassword = copy.getUcPassword();
        builder.collectionHost = copy.getCollectionHost();
        builder.isDebug = copy.isDebug();
        builder.appId = copy.getAppId();
        builder.deviceId = copy.getDeviceId();
        builder.reportType = copy.getReportType();
        return builder;
    }

    /**
     * A mutable, unsynchronized collector. Each setter stores its value as given and returns the
     * same Builder for chaining. Defaults are filled in only when build() creates the
     * Configuration.
     */
    public static final class Builder {
        private String ucHost;
        private String ucOrgName;
        private String ucAccount;
        private String ucPassword;
        private String collectionHost;
        private boolean isDebug;
        private String appId;
        private String deviceId;
        private ReportType reportType;


        private Builder() {
        }

        public Builder ucHost(String val) {
            ucHost = val;
            return this;
        }

        public Builder ucOrgName(String val) {
            ucOrgName = val;
            return this;
        }

        public Builder ucAccount(String val) {
            ucAccount = val;
            return this;
        }

        public Builder ucPassword(String val) {
            ucPassword = val;
            return this;
        }

        public Builder collectionHost(String val) {
            collectionHost = val;
            return this;
        }

        public Builder isDebug(boolean val) {
            isDebug = val;
            return this;
        }

        public Builder appId(String val) {
            appId = val;
            return this;
        }

        public Builder deviceId(String dId){
            deviceId = dId;
            return this;
        }

        public Builder reportType(ReportType reportType) {
            this.reportType = reportType;
            return this;
        }

        /**
         * Each call creates a new Configuration from the Builder's current values, so the Builder
         * can be changed or reused afterwards without affecting instances already built.
         */
        public Configuration build() {
            return new Configuration(this);
        }
    }
}
