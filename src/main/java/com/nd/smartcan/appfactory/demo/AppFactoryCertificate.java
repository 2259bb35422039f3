package com.nd.smartcan.appfactory.demo;

/**
 * The container's app-factory certificate. This build was issued none, so its serial number is
 * empty; nothing in the app checks it.
 */
public class AppFactoryCertificate {
    public String getSerialNumber() {
        return "";
    }
}
