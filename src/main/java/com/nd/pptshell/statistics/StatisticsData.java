/*
 * An event record with an id, channel, version, user and a JSON payload; the JSONField names give
 * the snake_case keys used when it is serialized. Statistics.addData serializes the whole record
 * for local storage and passes the event id and the payload map to CloudAtlas.
 */
package com.nd.pptshell.statistics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.ValueFilter;

import java.util.HashMap;

public class StatisticsData {



    @JSONField(name = "event_id")
    private int eventId;
    @JSONField(name = "channel_id")
    private long channelId;
    @JSONField(name = "version_id")
    private long versionId;
    @JSONField(name = "user_id")
    private long userId;
    @JSONField(name = "data")
    private JSONObject data;

    /**
     * Puts an empty string in place of any null value it is given and passes other values through
     * unchanged.
     */
    public ValueFilter filter = new ValueFilter() {
        @Override
        public Object process(Object object, String name, Object value) {
                if (value == null) {
                    value = "";
                }
                return value;
            }
    };

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public long getVersionId() {
        return versionId;
    }

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * Converts the payload to filtered JSON text and parses that text into a HashMap. A null
     * payload gives an empty map.
     */
    public HashMap<String, String> getEventData() {
        return data == null ? new HashMap<>() : JSON.parseObject(toJSONString(data), HashMap.class);
    }


    /**
     * Takes any object, not just this record; Statistics passes the record itself, and
     * getEventData passes the payload.
     */
    public String toJSONString(Object data) {
        return JSON.toJSONString(data, filter);
    }

}
