package com.nd.pptshell.commonsdk.bean.gateway;

import com.google.gson.annotations.SerializedName;

/**
 * A class the teacher teaches, from the K12 gateway.
 */
public class TeacherClass {

    @SerializedName("class_id")
    private String classId;
    @SerializedName("class_name")
    private String className;
    @SerializedName("class_type")
    private String classType;

    public String getClassType() {
        return classType == null ? "" : classType;
    }
}
