package com.nd.pptshell.commonsdk.bean.gateway;

import com.google.gson.annotations.SerializedName;

/**
 * A school of the user, from the K12 gateway.
 */
public class School {

    @SerializedName("school_id")
    private String schoolId;
    @SerializedName("school_name")
    private String schoolName;
}
