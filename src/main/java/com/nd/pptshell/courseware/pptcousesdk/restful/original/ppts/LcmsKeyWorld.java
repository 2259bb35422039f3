/*
 * Serializable bean for one entry in a courseware list, filled by fastjson. Its two maps keep
 * whatever keys the service sends.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/**
 * One courseware or sub-material in a courseware-service list: id, title, global titles and preview images.
 */
public class LcmsKeyWorld implements java.io.Serializable {
    private String identifier;
    private String title;
    /**
     * Binds the JSON key global_title to this camel-case field.
     */
    @JSONField(name = "global_title")
    private Map<String, String> globalTitle;
    /**
     * Preview images, kept under the keys the service sends, as many as it lists.
     */
    private Map<String, String> preview;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, String> getGlobalTitle() {
        return globalTitle;
    }

    public void setGlobalTitle(Map<String, String> globalTitle) {
        this.globalTitle = globalTitle;
    }

    public Map<String, String> getPreview() {
        return preview;
    }

    public void setPreview(Map<String, String> preview) {
        this.preview = preview;
    }
}
