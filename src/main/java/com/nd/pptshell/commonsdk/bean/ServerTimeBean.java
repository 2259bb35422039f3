package com.nd.pptshell.commonsdk.bean;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The UC server's time: {"server_time": "2019-01-02T03:04:05.678+0800"}.
 */
public class ServerTimeBean {

    @SerializedName("server_time")
    private String serverTime;

    public String getServerTime() {
        return serverTime;
    }

    /** The server time in ms, 0 when it can't be read. */
    public long getMsFormat() {
        if (serverTime == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(serverTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
