/*
 * Carries one presentation's metadata as plain fields with getters and setters: identity, name,
 * type, size, page count, state, a collect flag and the lesson-preparation details (term, grade,
 * subject, version, chapter and chapter id). Each field's @JSONField name gives its snake_case key
 * when fastjson writes or reads the object, for example pptChapterId as ppt_chapterid. The setters
 * store what they are given with no checks.
 */
package com.nd.pptshell.collection.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.nd.pptshell.collection.ObjectToMap;
import com.nd.sdp.imapp.fix.Hack;

/**
 * ppt信息实体类
 *
 */

public class PptData extends ObjectToMap {
    /**
     * ppt ID
     */
    @JSONField(name = "ppt_id")
    private String pptId;

    /**
     * ppt 名字
     */
    @JSONField(name = "ppt_name")
    private String pptName;

    /**
     * ppt 类型
     */
    @JSONField(name = "ppt_type")
    private String pptType;

    /**
     * ppt 文件大小
     */
    @JSONField(name = "ppt_size")
    private int pptSize;
    /**
     * ppt 页数
     */
    @JSONField(name = "ppt_pagesize")
    private int pptPageSize;

    /**
     * ppt 状态
     */
    @JSONField(name = "ppt_state")
    private String pptState;

    /**
     * 是否收藏
     */
    @JSONField(name = "collect_state")
    private int collectState;

    /**
     * 备课：学期
     */
    @JSONField(name = "ppt_term")
    private String pptTerm;

    /**
     * 备课：年级
     */
    @JSONField(name = "ppt_grade")
    private String pptGrade;

    /**
     * 备课：学科
     */
    @JSONField(name = "ppt_subject")
    private String pptSubject;

    /**
     * 备课：版本
     */
    @JSONField(name = "ppt_version")
    private String pptVersion;

    /**
     * 备课：章节
     */
    @JSONField(name = "ppt_chapter")
    private String pptChapter;

    /**
     * 备课：章节id
     */
    @JSONField(name = "ppt_chapterid")
    private String pptChapterId;

    /**
     * The if body never runs, since Boolean.FALSE unboxes to false; it only references the Hack
     * class. A new instance therefore has every String field null and every int field 0.
     */
    public PptData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getPptId() {
        return pptId;
    }

    /**
     * Accepts any value, null and empty strings included; the same holds for every setter below.
     */
    public void setPptId(String pptId) {
        this.pptId = pptId;
    }

    public String getPptName() {
        return pptName;
    }

    public void setPptName(String pptName) {
        this.pptName = pptName;
    }

    public String getPptType() {
        return pptType;
    }

    public void setPptType(String pptType) {
        this.pptType = pptType;
    }

    public int getPptSize() {
        return pptSize;
    }

    public void setPptSize(int pptSize) {
        this.pptSize = pptSize;
    }

    /**
     * Returns 0 until setPptPagesize is called, the same default as pptSize and collectState.
     */
    public int getPptPageSize() {
        return pptPageSize;
    }

    public void setPptPagesize(int pptPageSize) {
        this.pptPageSize = pptPageSize;
    }

    public String getPptState() {
        return pptState;
    }

    public void setPptState(String pptState) {
        this.pptState = pptState;
    }

    public int getCollectState() {
        return collectState;
    }

    /**
     * Stores the int as given; no range is applied here, so any value reaches the collect_state
     * key.
     */
    public void setCollectState(int collectState) {
        this.collectState = collectState;
    }

    public String getPptTerm() {
        return pptTerm;
    }

    public void setPptTerm(String pptTerm) {
        this.pptTerm = pptTerm;
    }

    public String getPptGrade() {
        return pptGrade;
    }

    public void setPptGrade(String pptGrade) {
        this.pptGrade = pptGrade;
    }

    public String getPptSubject() {
        return pptSubject;
    }

    public void setPptSubject(String pptSubject) {
        this.pptSubject = pptSubject;
    }

    public String getPptVersion() {
        return pptVersion;
    }

    public void setPptVersion(String pptVersion) {
        this.pptVersion = pptVersion;
    }

    public String getPptChapter() {
        return pptChapter;
    }

    public void setPptChapter(String pptChapter) {
        this.pptChapter = pptChapter;
    }

    public String getPptChapterId() {
        return pptChapterId;
    }

    /**
     * The chapter id is kept as a String, separate from the chapter text in pptChapter; neither
     * setter touches the other field.
     */
    public void setPptChapterId(String pptChapterId) {
        this.pptChapterId = pptChapterId;
    }
}
