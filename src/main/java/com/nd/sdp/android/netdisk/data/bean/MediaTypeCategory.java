/*
 * Groups files into seven media kinds. Each kind has a media code, an upload resource code and an
 * extension list taken from Constant. match looks a kind up by resource code and matchByExtension
 * looks one up by file extension; both return null when nothing fits. The constructor takes
 * mediaCode first and resourceCode second, in the reverse of the field order.
 */
package com.nd.sdp.android.netdisk.data.bean;

import android.text.TextUtils;

import com.nd.sdp.android.netdisk.common.Constant;
import com.nd.sdp.imapp.fix.Hack;

public enum MediaTypeCategory {
    IMAGE("$F050000", "$RA0101", Constant.IMAGE_EXTENSIONS),
    AUDIO("$F020000", "$RA0102", Constant.AUDIO_EXTENSIONS),
    VIDEO("$F030000", "$RA0103", Constant.VIDEO_EXTENSIONS),
    ANIMATION("$F040000", "$RA0104", Constant.ANIMATION_EXTENSIONS),
    /**
     * TXT, DOC and PDF share the resource code $RA0108, so match("$RA0108") always returns TXT,
     * the first of them in declaration order.
     */
    TXT("$F010012", "$RA0108", Constant.TXT_EXTENSIONS),
    DOC("$F010001", "$RA0108", Constant.DOC_EXTENSIONS),
    PDF("$F010011", "$RA0108", Constant.PDF_EXTENSIONS);

    public final String resourceCode;
    public final String mediaCode;
    public final String[] extensions;

    MediaTypeCategory(String mediaCode, String resourceCode, String[] extensions) {
        this.mediaCode = mediaCode;
        this.resourceCode = resourceCode;
        this.extensions = extensions;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Uses a case-sensitive exact comparison. Empty or null input, and unknown codes, give null.
     */
    public static MediaTypeCategory match(String resourceCode) {
        if (!TextUtils.isEmpty(resourceCode)) {
            MediaTypeCategory[] categories = MediaTypeCategory.values();
            for (MediaTypeCategory category : categories) {
                if (category.resourceCode.equals(resourceCode)) {
                    return category;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * 根据扩展名匹配 MediaTypeCategory
     *
     * @param extension 扩展名
     */
    public static MediaTypeCategory matchByExtension(String extension) {
        MediaTypeCategory mediaTypeCategory = null;

        if (!TextUtils.isEmpty(extension)) {
            MediaTypeCategory[] categories = MediaTypeCategory.values();
            for (MediaTypeCategory category : categories) {
                if (category.extensions == null || category.extensions.length <= 0) {
                    continue;
                }

                boolean hit = false;
                for (String ext : category.extensions) {
                    if (ext.equalsIgnoreCase(extension)) {
                        hit = true;
                        break;
                    }
                }

                if (hit) {
                    mediaTypeCategory = category;
                    break;
                }
            }
        }

        return mediaTypeCategory;
    }
}
