/*
 * Groups category attribute lists of LcmsAtrribute that fastjson reads from one JSON object, one
 * list per category. On output, only pptPs (under the key "101PPT PS") and reward are written.
 * Every other list is marked serialize = false, so it can be filled from input but is dropped when
 * the object is turned back into JSON.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts;

import com.alibaba.fastjson.annotation.JSONField;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * FileName: LcmsCategoriesAttribute
 */
public class LcmsCategoriesAttribute {

    /**
     * With no name given in JSONField, fastjson matches these lists on input by their own property
     * names, such as iphase or resType.
     */
    @JSONField(serialize = false)
    private List<LcmsAtrribute> iphase;

    @JSONField(serialize = false)
    private List<LcmsAtrribute> resType;

    /**
     * The key contains digits and a space, so it cannot be derived from the field name and must be
     * given explicitly here.
     */
    @JSONField(name = "101PPT PS")
    private List<LcmsAtrribute> pptPs;

    @JSONField(serialize = false)
    private List<LcmsAtrribute> subject;

    @JSONField(serialize = false)
    private List<LcmsAtrribute> gradle;

    @JSONField(serialize = false)
    private List<LcmsAtrribute> vipLevelCategory;

    @JSONField(serialize = false)
    private List<LcmsAtrribute> subEdition;

    @JSONField(serialize = false)
    private List<LcmsAtrribute> mediaType;

    /**
     * Named explicitly but under its own field name, so reward is both read and written as
     * "reward".
     */
    @JSONField(name = "reward")
    private List<LcmsAtrribute> reward;

    public LcmsCategoriesAttribute() {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only makes the
        // constructor refer to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<LcmsAtrribute> getIphase() {
        return iphase;
    }

    public void setIphase(List<LcmsAtrribute> iphase) {
        this.iphase = iphase;
    }

    public List<LcmsAtrribute> getResType() {
        return resType;
    }

    public void setResType(List<LcmsAtrribute> resType) {
        this.resType = resType;
    }

    public List<LcmsAtrribute> getPptPs() {
        return pptPs;
    }

    public void setPptPs(List<LcmsAtrribute> pptPs) {
        this.pptPs = pptPs;
    }

    public List<LcmsAtrribute> getSubject() {
        return subject;
    }

    public void setSubject(List<LcmsAtrribute> subject) {
        this.subject = subject;
    }

    public List<LcmsAtrribute> getGradle() {
        return gradle;
    }

    public void setGradle(List<LcmsAtrribute> gradle) {
        this.gradle = gradle;
    }

    public List<LcmsAtrribute> getVipLevelCategory() {
        return vipLevelCategory;
    }

    public void setVipLevelCategory(List<LcmsAtrribute> vipLevelCategory) {
        this.vipLevelCategory = vipLevelCategory;
    }

    public List<LcmsAtrribute> getSubEdition() {
        return subEdition;
    }

    public void setSubEdition(List<LcmsAtrribute> subEdition) {
        this.subEdition = subEdition;
    }

    public List<LcmsAtrribute> getMediaType() {
        return mediaType;
    }

    public void setMediaType(List<LcmsAtrribute> mediaType) {
        this.mediaType = mediaType;
    }

    public List<LcmsAtrribute> getReward() {
        return reward;
    }

    public void setReward(List<LcmsAtrribute> reward) {
        this.reward = reward;
    }

}
