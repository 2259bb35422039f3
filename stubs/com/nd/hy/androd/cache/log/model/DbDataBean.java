// Stand-in for the maker's log-cache module (not served): a cached log row.
package com.nd.hy.androd.cache.log.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class DbDataBean extends BaseModel {
    private String uid;
    private String logType;
    private long logTime;
    private String deviceStateMessage;
    private String logContent;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public void setDeviceStateMessage(String deviceStateMessage) {
        this.deviceStateMessage = deviceStateMessage;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    @Override
    public String toString() {
        return "DbDataBean{uid=" + uid + ", logType=" + logType + ", logTime=" + logTime + ", logContent=" + logContent + "}";
    }
}
