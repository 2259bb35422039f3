/*
 * One statistics record holds an event id, a user id, shared channel and version ids, and a data
 * object. The data object merges the caller's parameters with time, network, device and user data.
 * Builder collects the event id, parameter map, time range, previous event id and which data sets
 * to include. build runs the constructor, which fills the ordered data object. channelId and
 * versionId are static, set through init and shared by every record.
 */
package com.nd.pptshell.collection.bean;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.util.DeviceUtil;
import com.nd.pptshell.collection.util.NetworkUtil;
import com.nd.pptshell.collection.util.TimeUtil;
import com.nd.pptshell.collection.util.UserUtil;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计数据对象
 */

public class CollectData {

    @JSONField(name = "event_id")
    private int eventId;
    /**
     * Static, so init or setChannelId on any instance changes the value for all records.
     */
    @JSONField(name = "channel_id")
    private static long channelId;

    @JSONField(name = "version_id")
    private static long versionId;

    @JSONField(name = "user_id")
    private long userId;
    @JSONField(name = "data")
    private JSONObject mData;

    /**
     * Kept after construction; only their map forms go into the data object.
     */
    private TimeData mTimeData;
    private UserData mUserData;
    private DeviceData mDeviceData;
    private NetworkData mNetworkData;


    private long beginTime = 0L;
    private long endTime = 0L;

    /**
     * Keys are merged in order: caller map, time, network, device, user, listener additions, then
     * operate_pre. A later put overwrites an earlier value under the same key.
     */
    private CollectData(Builder builder, Context context, long beginTime, long endTime) {
        // Ordered JSONObject, so keys keep their insertion order.
        JSONObject jsonObject = new JSONObject(true);
        this.userId = UserUtil.getUserId();
        Map<String, Object> statisticsParamMap;

        if (builder.map != null) {
            // The caller's map is used directly, so the added keys also appear in that map.
            statisticsParamMap = builder.map;
        } else {
            statisticsParamMap = new HashMap<>();
        }

        // A zero time means now. E.g. addFlag(event) passes 0 and 0, so begin and end each get a
        // separate ServerTimeUtils.getRealTime() reading.
        this.beginTime = beginTime == 0 ? ServerTimeUtils.getRealTime() : beginTime;
        this.endTime = endTime == 0 ? ServerTimeUtils.getRealTime() : endTime;
        mTimeData = TimeUtil.getTimeData(this.beginTime, this.endTime);
        statisticsParamMap.putAll(mTimeData.toMap());

        if (builder.isNeedNetworkData) {
            mNetworkData = NetworkUtil.getNetworkData(context);
            statisticsParamMap.putAll(mNetworkData.toMap());
        }
        if (builder.isNeedDeviceData) {
            mDeviceData = DeviceUtil.getDeviceData(context);
            statisticsParamMap.putAll(mDeviceData.toMap());
        }
        if (builder.isNeedUserData) {
            // A failure fetching user data is printed and skipped, so the record is still built
            // without user fields.
            try {
                mUserData = UserUtil.getUserData();
                statisticsParamMap.putAll(mUserData.toMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.eventId = builder.eventId;
        // The listener sees the builder and the merged map, and can add or overwrite shared fields
        // before operate_pre is written.
        if (CollectionManager.getCommonDataListener() != null) {
            CollectionManager.getCommonDataListener().addData(builder, statisticsParamMap);
        }

        // Written last, so operate_pre holds the previous event id even if another source used
        // that key.
        statisticsParamMap.put("operate_pre", builder.lastEventId);

        jsonObject.putAll(statisticsParamMap);
        setData(jsonObject);
    }

    /**
     * Called from CollectionManager.init; the values persist for all later records.
     */
    public static void init(long cId, long vId) {
        channelId = cId;
        versionId = vId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setChannelId(long cId) {
        channelId = cId;
    }

    public void setVersionId(long vId) {
        versionId = vId;
    }

    public void setUserId(long uId) {
        this.userId = uId;
    }

    public JSONObject getData() {
        return mData;
    }

    public void setData(JSONObject data) {
        mData = data;
    }

    public int getEventId() {
        return eventId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getVersionId() {
        return versionId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * The data flags decide which of network, device and user data the constructor adds; the time
     * range and lastEventId are passed through unchanged.
     */
    public static class Builder {

        public long beginTime;
        public long endTime;
        public int eventId;
        public int lastEventId;

        public Map<String, Object> map;
        public Context context;

        public boolean isNeedNetworkData;
        public boolean isNeedDeviceData;
        private boolean isNeedUserData;

        @Deprecated
        public boolean isNeedPcUserData;
        @Deprecated
        public boolean isNeedPcDeviceData;
        @Deprecated
        public boolean isNeedPptData;

        public Builder setNetworkData() {
            isNeedNetworkData = true;
            return this;
        }

        public Builder setDeviceData() {
            isNeedDeviceData = true;
            return this;
        }

        public Builder setUserData() {
            isNeedUserData = true;
            return this;
        }

        public Builder setPcDeviceData() {
            isNeedPcDeviceData = true;
            return this;
        }

        public Builder setPcUserData() {
            isNeedPcUserData = true;
            return this;
        }

        public Builder setPptData() {
            isNeedPptData = true;
            return this;
        }

        public void setNeedPptData(boolean isNeedPptData) {
            this.isNeedPptData = isNeedPptData;
        }

        public Builder setBeginTime(long time) {
            beginTime = time;
            return this;
        }

        public Builder setEndTime(long time) {
            endTime = time;
            return this;
        }

        /**
         * Constructors without DataType set no flags, so only time data, listener fields and
         * operate_pre reach the map.
         */
        public Builder(EnumEvent enumEvent, Context context, Map<String, Object> map) {
            eventId = enumEvent.getValue();
            this.map = map;
            this.context = context;
        }

        public Builder(EnumEvent enumEvent, Context context) {
            this.eventId = enumEvent.getValue();
            this.context = context;
        }

        public Builder(EnumEvent enumEvent, Context context, DataType... dataTypes) {
            eventId = enumEvent.getValue();
            this.context = context;

            // Each DataType switches on its flag, and TYPE_ALL switches on all six; repeats just
            // set a flag again. E.g. (TYPE_USER, TYPE_NETWORK) turns on user and network data but
            // not device data.
            for (DataType dataType : dataTypes) {
                if (dataType == DataType.TYPE_USER) {
                    isNeedUserData = true;
                } else if (dataType == DataType.TPYE_DEVICE) {
                    isNeedDeviceData = true;
                } else if (dataType == DataType.TYPE_NETWORK) {
                    isNeedNetworkData = true;
                } else if (dataType == DataType.TYPE_PCUSER) {
                    isNeedPcUserData = true;
                } else if (dataType == DataType.TYPE_PCDEVICE) {
                    isNeedPcDeviceData = true;
                } else if (dataType == DataType.TYPE_PPT) {
                    isNeedPptData = true;
                } else if (dataType == DataType.TYPE_ALL) {
                    isNeedUserData = true;
                    isNeedDeviceData = true;
                    isNeedNetworkData = true;

                    isNeedPcUserData = true;
                    isNeedPcDeviceData = true;
                    isNeedPptData = true;
                }
            }
        }

        public Builder(EnumEvent enumEvent, Context context, Map<String, Object> map, DataType... datas) {
            this(enumEvent.getValue(), context, map, datas);
        }

        /**
         * Same mapping for a raw event id; CollectionManager calls this form with TYPE_ALL.
         */
        public Builder(int eventId, Context context, Map<String, Object> map, DataType... datas) {
            this.eventId = eventId;
            this.map = map;
            this.context = context;

            for (DataType data : datas) {
                if (data.getValue() == DataType.TYPE_USER.getValue()) {
                    isNeedUserData = true;
                } else if (data == DataType.TPYE_DEVICE) {
                    isNeedDeviceData = true;
                } else if (data == DataType.TYPE_NETWORK) {
                    isNeedNetworkData = true;
                } else if (data == DataType.TYPE_PCUSER) {
                    isNeedPcUserData = true;
                } else if (data == DataType.TYPE_PCDEVICE) {
                    isNeedPcDeviceData = true;
                } else if (data == DataType.TYPE_PPT) {
                    isNeedPptData = true;
                } else if (data == DataType.TYPE_ALL) {
                    isNeedUserData = true;
                    isNeedDeviceData = true;
                    isNeedNetworkData = true;

                    isNeedPcUserData = true;
                    isNeedPcDeviceData = true;
                    isNeedPptData = true;
                }
            }
        }

        /**
         * CollectionManager sets this on its worker thread just before build.
         */
        public Builder setLastEventId(int lastEventId) {
            this.lastEventId = lastEventId;
            return this;
        }

        /**
         * Each call builds a new record and reads the time, user, network and device values again.
         */
        public CollectData build() {
            return new CollectData(this, context, beginTime, endTime);
        }
    }

}
