/*
 * Maps document kinds to a file-extension array from Constant and one or more value codes each.
 * OTHER has an empty extension array, so no extension belongs to it. Both getters return the
 * enum's own arrays rather than copies, so every caller shares them.
 */
package com.nd.sdp.android.netdisk.enums;

import com.nd.sdp.android.netdisk.common.Constant;
import com.nd.sdp.imapp.fix.Hack;

public enum Document {

    WORD(Constant.DOC_EXTENSIONS, "$F010001", "$F010002"),
    EXCEL(Constant.EXCEL_EXTENSION, "$F010007", "$F010008", "$F010009"),
    PDF(Constant.PDF_EXTENSIONS, "$F010011"),
    TXT(Constant.TXT_EXTENSIONS, "$F010012"),
    PPT(Constant.PPT_EXTENSIONS, "$F010003", "$F010004", "$F010014"),
    OTHER(new String[0], "$F990000");

    private String[] value;
    private final String[] extensions;

    Document(String[] extensionArray, String... value) {
        this.extensions = extensionArray;
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String[] getValue() {
        return value;
    }

    public String[] getExtensions() {
        return extensions;
    }

}
