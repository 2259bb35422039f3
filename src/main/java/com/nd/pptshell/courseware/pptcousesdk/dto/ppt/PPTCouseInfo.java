/*
 * Holds one courseware detail as parsed by fastjson, with JSONField mapping JSON names where they
 * differ from the field names. Beyond the plain accessors, it derives three values from the nested
 * teaching info and the preview map: the download URL of the source, its byte size, and the
 * ordered list of slide image URLs. Each URL goes through
 * VerificationLegalFromField.convertPPTCourseDownloadPath, so "${ref-path}" entries become server
 * URLs. getFileSize and getPreviewList are kept out of serialized output.
 */
package com.nd.pptshell.courseware.pptcousesdk.dto.ppt;

import com.alibaba.fastjson.annotation.JSONField;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts.LcmsLifeCycle;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts.LcmsTeachInfo;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 课件详情
 */
public class PPTCouseInfo {
    /**
     * 课件id
     */
    private String identifier;

    /**
     * ppt预览地址
     */
    private LinkedHashMap<String, String> preview;

    public PPTCouseInfo()
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    /**
     *
     * 获取ppt预览地址
     */
    public Map<String, String> getPreview() {
        // Returns the stored map itself, so changes made through the result also change this
        // object.
        return preview;
    }

    /**
     * 设置ppt预览地址
     */
    public void setPreview(LinkedHashMap<String, String> preview) {
        this.preview = preview;
    }

    /**
     * Public field bound to the "life_cycle" JSON key; it has no accessors.
     */
    @JSONField(name = "life_cycle")
    public LcmsLifeCycle lifeCycle;
    /**
     * 教学属性
     */
    @JSONField(name = "tech_info")
    private LcmsTeachInfo lcmsTeachInfo;

    public LcmsTeachInfo getLcmsTeachInfo()
    {
        return lcmsTeachInfo;
    }

    public void setLcmsTeachInfo(LcmsTeachInfo lcmsTeachInfo)
    {
        this.lcmsTeachInfo = lcmsTeachInfo;
    }

    /**
     * Carries no JSONField, so fastjson binds it by the name categories.
     */
    private Map<String, List<PPTCourseAttribute>> categories;

    public Map<String, List<PPTCourseAttribute>> getCategories()
    {
        return categories;
    }

    public void setCategories(Map<String, List<PPTCourseAttribute>> categories)
    {
        this.categories = categories;
    }

    @JSONField(name = "title")
    private String title;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @JSONField(name = "description")
    private String description;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getResourceUrl()
    {
        // Default that is returned when the lookup below throws.
        String PPTCourseUrl = "";
        try
        {
            // A missing teach info or source throws here, and the catch turns that into "". A
            // present source with a null location passes through the conversion as null.
            PPTCourseUrl = VerificationLegalFromField.convertPPTCourseDownloadPath( getLcmsTeachInfo().getSource()
                            .getLocation());
        }
        catch (Exception e)
        {
            // 缺少资源信息时返回空串
        }
        return PPTCourseUrl;
    }

    /**
     * Size of the source file in bytes, 0 when the course has no source.
     */
    @JSONField(serialize = false)
    public long getFileSize()
    {
        LcmsTeachInfo teachInfo = getLcmsTeachInfo();
        // Both levels are null-checked, so a detail without teach info or source reports 0 instead
        // of throwing.
        return teachInfo == null || teachInfo.getSource() == null ? 0 : teachInfo.getSource().getSize();
    }

    /**
     * Download paths of the slide images ("Slide<n>" entries of the preview map), in slide order.
     */
    @JSONField(serialize = false)
    public List<String> getPreviewList()
    {
        final List<String> keys = new ArrayList<>();
        if (preview != null) {
            for (String key : preview.keySet()) {
                // Only keys starting with "Slide" count, and other preview entries are ignored; a
                // null map gives an empty list.
                if (key.startsWith("Slide")) {
                    keys.add(key);
                }
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Sorts by slide number, so "Slide2" comes before "Slide10", the reverse of plain
                // string order. Collections.sort is stable, so keys with equal numbers keep their
                // map order.
                return slideNumber(a) - slideNumber(b);
            }
        });
        List<String> list = new ArrayList<>();
        for (String key : keys) {
            list.add(VerificationLegalFromField.convertPPTCourseDownloadPath(preview.get(key)));
        }
        return list;
    }

    private static int slideNumber(String key) {
        try {
            // The text after "Slide" must parse as an int; "SlideA" or a bare "Slide" gives
            // MAX_VALUE, which moves that key to the end.
            return Integer.parseInt(key.substring("Slide".length()));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
