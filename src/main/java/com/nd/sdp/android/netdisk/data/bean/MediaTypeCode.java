/*
 * Lists known document types, each tying a file extension to a MIME type (held in identifier) and
 * a $F code. OTHER stands for anything else. Lookups go by extension or by code and ignore case.
 */
package com.nd.sdp.android.netdisk.data.bean;

import com.nd.sdp.imapp.fix.Hack;

public enum MediaTypeCode {
    DOC("doc", "application/msword", "$F010001"),
    DOCX("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "$F010002"),
    PPT("ppt", "application/vnd.ms-powerpoint", "$F010003"),
    PPTX("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "$F010004"),
    NDPX("ndpx", "ndf/cw-x", "$F060005"),
    DPS("dps", "document/dps", "$F010014"),
    XLS("xls", "application/vnd.ms-excel", "$F010007"),
    XLSX("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "$F010008"),
    XLSM("xlsm", "application/vnd.ms-excel.sheet.macroEnabled.12", "$F010009"),
    PDF("pdf", "application/pdf", "$F010011"),
    TXT("txt", "text/plain", "$F010012"),
    /**
     * OTHER has an empty extension, so matchByExtension("") returns it.
     */
    OTHER("", "", "$F990000");
    public String extension;
    public String identifier;
    public String code;

    MediaTypeCode(String extension, String identifier, String code) {
        this.extension = extension;
        this.identifier = identifier;
        this.code = code;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the first type whose extension equals the input, ignoring case: "PDF" gives PDF. A
     * null or unknown extension gives null.
     */
    public static MediaTypeCode matchByExtension(String extension) {
        for (MediaTypeCode categories : MediaTypeCode.values()) {
            if (categories.extension.equalsIgnoreCase(extension)) {
                return categories;
            }
        }
        return null;
    }

    /**
     * Runs the same search on code, and null gives null. The DOC and PDF codes equal the mediaCode
     * of MediaTypeCategory's DOC and PDF.
     */
    public static MediaTypeCode matchByCode(String code) {
        for (MediaTypeCode categories : MediaTypeCode.values()) {
            if (categories.code.equalsIgnoreCase(code)) {
                return categories;
            }
        }
        return null;
    }
}
