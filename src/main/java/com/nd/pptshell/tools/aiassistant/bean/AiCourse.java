/*
 * Holds one AI courseware entry as parsed by fastjson: the speech texts, a speaker image with
 * head-shot URLs keyed by numeric names, and entry/exit speech settings. The three getters read
 * through the nested image fields inside try blocks. A missing image or headShot therefore gives
 * an empty string instead of a NullPointerException.
 */
package com.nd.pptshell.tools.aiassistant.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;

public class AiCourse {

    /**
     * Each element becomes one row of the speech list in AiCourseFragment; null or empty means the
     * fragment shows its no-data tip.
     */
    @JSONField(name = "speech")
    public String[] speech;

    @JSONField(name = "image")
    public ImageBean image;

    @JSONField(name = "isTotal")
    public boolean isTotal;

    @JSONField(name = "disabledSpeech")
    public DisabledSpeechBean disabledSpeech;

    @JSONField(name = "defaultSpeech")
    public DefaultSpeechBean defaultSpeech;

    public static class DisabledSpeechBean {
        @JSONField(name = "entry")
        public boolean entry;

        @JSONField(name = "exit")
        public boolean exit;
    }

    public static class DefaultSpeechBean {
        @JSONField(name = "entry")
        public String entry;

        @JSONField(name = "exit")
        public String exit;
    }

    public static class ImageBean {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "sex")
        public String sex;

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "headShot")
        public HeadShotBean headShot;

        public static class HeadShotBean {
            @JSONField(name = "110")
            public String $110;
            @JSONField(name = "132")
            public String $132;
            @JSONField(name = "165")
            public String $165;
            @JSONField(name = "88")
            public String $88;
        }
    }

    /**
     * Returns "" when image is null because the NullPointerException is swallowed; when image
     * exists but has no name, null is returned as is.
     */
    public String getRoleName() {
        String name = "";
        try {
            name = image.name;
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Reads the "165" head shot and converts it with convertPPTCourseDownloadPath; any exception
     * from the null chain or the conversion leaves the result "".
     */
    public String getRoleAvatar() {
        String avatar = "";
        try {
            avatar = VerificationLegalFromField.convertPPTCourseDownloadPath(image.headShot.$165);
        } catch (Exception e) {
        }
        return avatar;
    }

    /**
     * Same fallback as getRoleName: "" for a null image, the raw id (possibly null) otherwise.
     */
    public String getRoleId() {
        String id = "";
        try {
            id = image.id;
        } catch (Exception e) {
        }
        return id;
    }
}
