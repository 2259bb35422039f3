/*
 * Gathers the courseware module's fixed codes, server and key names, request codes, a sync size
 * limit and two enums for page state and directory level. It also holds mutable static fields for
 * the last chosen section, grade, subject, teaching material and chapter, plus a thumbnail.
 * CourseUtil.initCourseConstants fills these fields from a cached map, and
 * CourseUtil.isOtherSection reads sectionId. Because the fields are public and static, every
 * reader in the process sees the same last-chosen values.
 */
package com.nd.pptshell.courseware.common;

/**
 * 介绍：课件模块常量
 */
public class Constant {

    //学段
    public static final String SECTION_K12 		  = "K12";
    public static final String SECTION_KPRO 	  = "KPRO";
    /**
     * This code contains a '$'. CourseUtil.getCourseByCode returns null for any code path whose
     * last segment contains '$'.
     */
    public static final String SECTION_HIGH_SCHOOL  = "$ON040000";

    //学段的识别码
    public static final String GRADE_SZKC = "SZKC";
    public static final String GRADE_KG = "KG";
    public static final String GRADE_NDIB = "NDIB";
    public static final String GRADE_DYJY = "DYJY";

    public static final String ERROR_TAG = "COURSE_ERROR";

    public static final String NDR_SERVER = "ndr_server";
    public static final String CS_SERVER = "cs_server";

    public static final String DYJY_GRADE_CODE = "DYJY_GRADE";

    //上次分类
    public static String sectionId;
    /**
     * CourseUtil.initCourseConstants sets sectionId and this name from the spKeySelectionEdu map.
     * When sectionId holds several comma-separated ids, CourseUtil.isOtherSection reports true.
     */
    public static String sectionName;

    public static String gradeId;
    /**
     * The Position, Path and NamePath fields are copied from the POSITION, PATH and CONTENTPATH
     * entries of each level's cached map. The section level has no such fields.
     */
    public static String gradeIdPosition;
    public static String gradeIdPath;
    public static String gradeName;
    public static String gradeNamePath;

    public static String subjectId;
    public static String subjectIdPosition;
    public static String subjectIdPath;
    public static String subjectName;
    public static String subjectNamePath;

    public static String teachingMaterialId;
    public static String teachingMaterialIdPosition;
    public static String teachingMaterialIdPath;
    public static String teachingMaterialName;
    public static String teachingMaterialNamePath;

    public static String chapterId;
    public static String chapterIdPosition;
    public static String chapterIdPath;
    public static String chapterName;
    public static String chapterNamePath;

    /**
     * Filled from the NAME entry of the spKeyTechVersionThumb map, not from a dedicated image key.
     */
    public static String teachingMaterialImg;

    /**
     * Pattern path of the node last chosen in the section, grade, subject or edition tree.
     */
    public static String patternPath;

    public static final String KEY_FULL_CHAPTER_INFO_MAP="key_full_chapter_info_map";
    public static final String KEY_COURSEWARE_NAME="key_courseware_name";
    public static final String KEY_COURSEWARE_URL="key_courseware_url";
    public static final String KEY_COURSEWARE_ID="key_courseware_id";

    //课件界面的请求码
    public static final int REQUEST_CODE_CHAPTER_DIR = 0xf1;
    public static final int REQUEST_CODE_LOGIN = 0xf2;
    public static final int REQUEST_CODE_COURSEWARE_SEARCH = 0xf3;
    public static final int REQUEST_CODE_LOCAL_COURSEWARE=0xf4;
    //默认PPT允许同步的大小
    public static final long LOCAL_PPT_SYNC_MAX_SIZE=128*1024*1024L;

    public enum PAGE_STATE {
        PAGE_STATE_NETWORK,//无网
        PAGE_STATE_CHOOSE_CHAPTER,//选择目录
        PAGE_STATE_EMPTY_COURSE,//无课程
        PAGE_STATE_CHAPTER_INVALID,//数据无效
        PAGE_STATE_FAILURE,//加载失败
        PAGE_STATE_SHOW_DATA, //显示列表数据
        PAGE_STATE_IDLE;
    }

    //目录
    public enum COURSEWARE_DIR {
        SECTION(0), // 学段
        GRADE(1),   // 年级
        SUBJECT(2), // 学科
        EDITION(3), // 教材
        CHAPTER(4); // 章节

        /**
         * Each index equals the declaration order, from 0 for SECTION to 4 for CHAPTER, so
         * getIndex matches ordinal(). Keep the two in step when adding a level.
         */
        int index;

        COURSEWARE_DIR(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
