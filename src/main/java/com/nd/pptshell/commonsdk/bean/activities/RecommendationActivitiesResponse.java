/*
 * Gson target for a response whose items array becomes the list of activity entries; the list
 * stays null when the key is absent.
 */
package com.nd.pptshell.commonsdk.bean.activities;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class RecommendationActivitiesResponse {

    @SerializedName("items")
    public List<OperatingActivityEvent> items;

    public RecommendationActivitiesResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
