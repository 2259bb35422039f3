/*
 * Lists resource subcategories, each with a value code, an optional array of file extensions from
 * Constant, and a resource type name. matchByExtension scans the constants in declaration order
 * and returns the first one whose extensions contain the given one. Category builds its groups
 * from these constants.
 */
package com.nd.sdp.android.netdisk.enums;

import android.text.TextUtils;

import com.nd.sdp.android.netdisk.common.Constant;
import com.nd.sdp.imapp.fix.Hack;

public enum SubCategory {

    // 课件
    COURSEWARE("$RT0100", Constant.PPT_EXTENSIONS, "coursewares"),

    // 媒体
    IMAGE("$RA0101", Constant.IMAGE_EXTENSIONS, "image"),
    AUDIO("$RA0102", Constant.AUDIO_EXTENSIONS, "audio"),
    VIDEO("$RA0103", Constant.VIDEO_EXTENSIONS, "video"),
    ANIM("$RA0104", Constant.ANIMATION_EXTENSIONS, "animation"),

    // 习题
    BASE_EXERCISES("$RE0200", null, "questions"),
    INTERESTING_EXERCISES("$RE04*", null, "gamequestion"),

    // 素材
    COURSEWARE_PARTICLES("$RT0204", null, "coursewareobjects"),
    DOCUMENT_MATERIAL("$RA0108", Constant.DOCUMENT_EXTENSIONS, "documents"),

    // 教案
    TEACHING_PLAN("$RT0206", null, "lessonplans");

    private String value, resType;
    /**
     * Null for subcategories such as the exercises and the teaching plan, which therefore can
     * never be matched by extension.
     */
    private final String[] extensions;

    SubCategory(String value, String[] extensionArray, String resType) {
        this.value = value;
        this.extensions = extensionArray;
        this.resType = resType;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getValue() {
        return value;
    }

    public String getResType() {
        return resType;
    }

    public static SubCategory matchByExtension(String currentFileExtension) {
        // Null or empty input returns null without scanning any constant.
        if(TextUtils.isEmpty(currentFileExtension)) {
            return null;
        }

        for(SubCategory category : SubCategory.values()) {
            if(category.extensions == null || category.extensions.length <= 0) {
                continue;
            }

            for(int i=0; i<category.extensions.length; i++) {
                // Case is ignored, so PDF and pdf match alike. If two constants list the same
                // extension, the earlier one in declaration order wins.
                if(currentFileExtension.equalsIgnoreCase(category.extensions[i])) {
                    return category;
                }
            }
        }
        return null;
    }

}
