/*
 * Maps the resource type codes used in JSON to constants. parse looks a code up and falls back to
 * NONE.
 */
package com.nd.pptshell.commonsdk.bean.ndr;

/**
 * 资源类型
 */
public enum NdrResourceType {
    //避免NullPointer
    NONE(""),
    //资源类型
    ASSERTS("assets"),
    ASSERTS_VIDEO("assets_video"),//视频
    ASSETS_PICTURE("assets_picture"),//图片
    ASSETS_AUDIO("assets_audio"),//音频
    ASSETS_MICROCOURSE("assets_microcourse"),//微课
    ASSETS_FLASH("assets_flash"),//动画
    ASSETS_DOCUMENT("assets_document"),//文档资源
    SUBJECTTOOLS("subjecttools"),//工具
    COURSEWARES("coursewares"),//ppt资源
    LESSONPLANS("lessonplans"),//教案
    QUESTIONS("questions"),//普通试题
    QUESTIONS_INTERACTIVE("questions_interactive"),//互动试题
    TEACHINGMATERIALS("teachingmaterials"),
    EBOOKS("ebooks"),
    KNOWLEDGE_CARDS("coursewareobjects_knowledgecards");//知识卡片

    private String value;

    NdrResourceType(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match over all constants. parse("assets_video") gives ASSERTS_VIDEO,
     * while "Assets_Video", an unknown code or null gives NONE, so the result is never null.
     */
    public static NdrResourceType parse(String type) {
        for (NdrResourceType item : NdrResourceType.values()) {
            if (item.getValue().equals(type)) {
                return item;
            }
        }
        return NONE;
    }

    public String getValue() {
        return value;
    }
}
