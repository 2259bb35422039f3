// Stand-in for the maker's REST client (not served): an HTTP or connector status.
package com.nd.smartcan.core.restful;

public class Status {
    public static final Status SUCCESS_OK = new Status(200, "OK");
    public static final Status CLIENT_ERROR_UNAUTHORIZED = new Status(401, "Unauthorized");
    public static final Status CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED = new Status(1001, "Network connection failed");
    public static final Status CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT = new Status(1002, "Network connection timeout");
    public static final Status CONNECTOR_ERROR_UNKNOWN = new Status(1000, "Unknown connector error");

    private final int mCode;
    private final String mDescription;

    public Status(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return mCode + " " + mDescription;
    }
}
