/*
 * Names three kinds of resource by their text value and looks one up from that text.
 */
package com.nd.sdp.android.netdisk.data.bean;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;

public enum ResourceType {
    COURSE("coursewares"),
    ASSETS("assets"),
    LESSON_PLANS("lessonplans");

    public final String value;

    ResourceType(String value) {
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Uses a case-sensitive exact match: "assets" gives ASSETS, while "Assets" or an empty string
     * gives null.
     */
    public static ResourceType match(String value) {
        if (!TextUtils.isEmpty(value)) {
            ResourceType[] resourceTypes = ResourceType.values();
            for (ResourceType resourceType : resourceTypes) {
                if (resourceType.value.equals(value)) {
                    return resourceType;
                }
            }
        } else {
            return null;
        }

        return null;
    }
}
