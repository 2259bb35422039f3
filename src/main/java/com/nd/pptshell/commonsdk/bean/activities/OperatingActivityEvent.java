/*
 * Gson-mapped public fields describing one activity entry, as listed in
 * RecommendationActivitiesResponse. A key missing from the JSON leaves its field at the Java
 * default: 0 for the int and long fields, null for the strings.
 */
package com.nd.pptshell.commonsdk.bean.activities;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

public class OperatingActivityEvent {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("ad_place")
    public String adPlace;

    @SerializedName("width")
    public int width;

    /**
     * Read from the JSON key length, not height, so it pairs with width under a different name.
     */
    @SerializedName("length")
    public int height;

    @SerializedName("priority")
    public int priority;

    @SerializedName("link_type")
    public int linkType;

    @SerializedName("link_url")
    public String linkUrl;

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("end_time")
    public long endTime;

    @SerializedName("user_group_id")
    public String userGroupId;

    @SerializedName("create_time")
    public long createTime;

    @SerializedName("update_time")
    public long updateTime;

    /**
     * Sent by the server alongside start_time and end_time; no conversion is applied here, so all
     * these times keep whatever unit the server uses.
     */
    @SerializedName("current_time")
    public long currentTime;

    @SerializedName("day_lottery_ticket_limit")
    public int dayLotteryTicketLimit;
    /** the activity's file (e.g. the floating button's animation) in the content store */
    @SerializedName("dentry_id")
    public String dentryId;
    @SerializedName("lottery_ticket_item_type_id")
    public String lotteryTicketItemTypeId;
    /** the page where the user manages what the activity gave */
    @SerializedName("user_activity_manager_url")
    public String userActivityManagerUrl;

    public OperatingActivityEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
