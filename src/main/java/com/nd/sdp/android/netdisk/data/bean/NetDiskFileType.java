/*
 * Sorts a file extension into one of ten file kinds, using the extension arrays from Constant.
 */
package com.nd.sdp.android.netdisk.data.bean;

import android.text.TextUtils;

import com.nd.sdp.android.netdisk.common.Constant;
import com.nd.sdp.imapp.fix.Hack;

public enum NetDiskFileType {
    IMAGE(Constant.IMAGE_EXTENSIONS),
    AUDIO(Constant.AUDIO_EXTENSIONS),
    VIDEO(Constant.VIDEO_EXTENSIONS),
    ANIMATION(Constant.ANIMATION_EXTENSIONS),
    TXT(Constant.TXT_EXTENSIONS),
    DOC(Constant.DOC_EXTENSIONS),
    EXCEL(Constant.EXCEL_EXTENSIONS),
    PDF(Constant.PDF_EXTENSIONS),
    PPT(Constant.PPT_EXTENSIONS_WITHOUT_NDPX),
    NDPX(Constant.NDPX_EXTENSIONS);

    private String[] extensions;

    NetDiskFileType(String[] extensions) {
        this.extensions = extensions;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Ignores case and checks kinds in declaration order, so the first kind holding the extension
     * wins; an extension present in two arrays would map to the earlier kind. Empty or null input,
     * and extensions found in no array, give null. Kinds with a null or empty array are skipped.
     */
    public static NetDiskFileType matchByExtension(String extension) {
        if (TextUtils.isEmpty(extension)) return null;
        for (NetDiskFileType categories : NetDiskFileType.values()) {
            if (categories.extensions == null || categories.extensions.length <= 0) {
                continue;
            }
            for (String extensionLocation : categories.extensions) {
                if (extensionLocation.equalsIgnoreCase(extension)) {
                    return categories;
                }
            }
        }
        return null;
    }
}
