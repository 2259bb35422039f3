/*
 * Pairs each kind of ti item with its lowercase string and maps strings back to kinds.
 */
package com.nd.pptshell.commonsdk.bean.ndr;

public enum  NdrTiItemType {
    NONE("none"),
    SOURCE("source"),
    HREF("href"),
    IMAGE("image"),
    THUMBNAIL("thumbnail"),
    PDF("pdf"),
    OFFLINE("offline"),
    HTML("html");

    private String value;


    public String getValue() {
        return value;
    }

    NdrTiItemType(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match: "pdf" gives PDF, but "PDF", null or any unknown string gives
     * NONE.
     */
    public static NdrTiItemType parse(String value) {
        for (NdrTiItemType type : NdrTiItemType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return NONE;
    }
}
