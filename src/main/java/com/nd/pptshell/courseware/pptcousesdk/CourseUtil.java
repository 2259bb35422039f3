/*
 * Helpers for the course and chapter trees. The path builders walk parent links upward and produce
 * slash-joined node codes, slash-joined level indexes or ' > '-joined titles. getCourseByCode and
 * getChapterByCode walk back down a tree from such a pair of paths, trying the stored position
 * first and falling back to a code scan. The class also keeps per-resource repeat-sync flags in a
 * static map and copies the cached category map into Constant's static fields. The rest are small
 * checks for hot tags, titles, file suffixes and first-run clearing through preferences.
 */
package com.nd.pptshell.courseware.pptcousesdk;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCourseAttribute;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter.LcmsChapter;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourse;
import com.nd.pptshell.util.FileUtils;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程工具类
 */
public class CourseUtil {

    /**
     * A process-wide, in-memory map of flags keyed by resource id. setResRepeatSyncStatus writes
     * it and isResRepeatSync reads it, and the flags are lost when the process ends.
     */
    private static Map<String, Boolean> resIsRepeatSyncMap = new HashMap<>();

    /**
     * 获取课程或者章节层级 NodeID 路径  譬如 123/234/435  这种格式
     */
    public static String getNodeCodePath(LcmsCourse mLcmsCourse) {
        if (mLcmsCourse.getParent() != null) {
            return getNodeCodePath(mLcmsCourse.getParent()) + "/" + mLcmsCourse.getTarget().getNdNode();
        } else {
            return mLcmsCourse.getTarget().getNdNode();
        }
    }

    /**
     * 获取课程或者章节层级 位置 路径  譬如 1/2/3/4  这种格式
     */
    public static String getNodeCodePosition(LcmsCourse mLcmsCourse) {
        if (mLcmsCourse.getParent() != null) {
            // Uses the same upward walk as the code path but joins level indexes. A root at index
            // 1 with a child at index 2 gives "1/2".
            return getNodeCodePosition(mLcmsCourse.getParent()) + "/" + mLcmsCourse.getLevelIndex();
        } else {
            return String.valueOf(mLcmsCourse.getLevelIndex());
        }
    }

    /**
     * 获取课程名称路径 譬如 abcd > efg > hijk  这种格式
     */
    public static String getNodeNamePath(LcmsCourse mLcmsCourse) {
        String parentCourseName;
        if (mLcmsCourse == null) {
            parentCourseName = "";
        } else {

            if (mLcmsCourse.getParent() != null) {
                parentCourseName = getNodeNamePath(mLcmsCourse.getParent()) + (mLcmsCourse.isLeaf() ? "" : " > " + mLcmsCourse.getTarget().getTitle());
            } else if (mLcmsCourse.isLeaf()) {
                parentCourseName = "";
            } else {
                parentCourseName = mLcmsCourse.getTarget().getTitle();
            }

            // Maps an empty result to "" and strips a separator left at the front when the parent
            // part came back empty. For example, " > B" becomes " B" after substring(2), and "B"
            // after trim.
            if (TextUtils.isEmpty(parentCourseName)) {
                parentCourseName = "";
            } else if (parentCourseName.indexOf(" > ") == 0) {
                parentCourseName = parentCourseName.substring(2).trim();
            }
        }
        return parentCourseName;
    }

    /**
     * 获取课程或者章节层级 NodeID 路径  譬如 123/234/435  这种格式
     */
    public static String getChapterNodePath(LcmsChapter mLcmsChapter) {
        if (mLcmsChapter.getmParent() != null) {
            return getChapterNodePath(mLcmsChapter.getmParent()) + "/" + mLcmsChapter.getIdentifier();
        } else {
            return mLcmsChapter.getIdentifier();
        }
    }

    /**
     * 获取章节名称路径 譬如 abcd > efg > hijk  这种格式
     */
    public static String getChapterNamePath(LcmsChapter mLcmsChapter) {
        String parentCourseName;
        if (mLcmsChapter == null) {
            parentCourseName = "";
        } else {

            if (mLcmsChapter.getmParent() != null) {
                parentCourseName = getChapterNamePath(mLcmsChapter.getmParent()) + (mLcmsChapter.isLeaf() ? "" : " > " + mLcmsChapter.getTitle());
            } else if (mLcmsChapter.isLeaf()) {
                parentCourseName = "";
            } else {
                parentCourseName = mLcmsChapter.getTitle();
            }

            if (TextUtils.isEmpty(parentCourseName)) {
                parentCourseName = "";
            } else if (parentCourseName.indexOf(" > ") == 0) {
                parentCourseName = parentCourseName.substring(2).trim();
            }
        }
        return parentCourseName;
    }

    /**
     * 获取课程或者章节层级 位置 路径  譬如 1/2/3/4  这种格式
     */
    public static String getChapterNodePosition(LcmsChapter mLcmsChapter) {
        // Joins chapter level indexes from the root down. A root at index 0 with a child at index
        // 3 gives "0/3".
        if (mLcmsChapter.getmParent() != null) {
            return getChapterNodePosition(mLcmsChapter.getmParent()) + "/" + mLcmsChapter.getLevelIndex();
        } else {
            return String.valueOf(mLcmsChapter.getLevelIndex());
        }
    }

    /**
     * 以  NodeID 路径在课程List中拿取课程
     *
     * @param mCodePath     譬如 123/234/435  这种格式
     * @param positionPath  譬如 1/2/3  这种格式
     * @param courseList    课程列表
     * @return 找到的叶子课程，未找到时为null
     */
    public static LcmsCourse getCourseByCode(List<LcmsCourse> courseList, String mCodePath, String positionPath) {
        LcmsCourse lcmsCourse = null;
        // Returns null before any parsing when the list is empty or either path is empty.
        if (CollectionUtils.isEmpty(courseList) || TextUtils.isEmpty(mCodePath) || TextUtils.isEmpty(positionPath)) {
            return lcmsCourse;
        }

        String[] codePositionArray = positionPath.split("/");
        String[] currentCodeArray = mCodePath.split("/");

        // A path made only of slashes, such as "/", splits to an empty array and returns null
        // here.
        if (CollectionUtils.isEmpty(codePositionArray) || CollectionUtils.isEmpty(currentCodeArray)) {
            return lcmsCourse;
        }

        //路径末节包含$符号时不做识别
        if(currentCodeArray[currentCodeArray.length - 1].indexOf("$")>=0){
            return lcmsCourse;
        }

        //先在该层以位置直接查找
        List<LcmsCourse> mCurrentCourseList = courseList;
        // Step i pairs position segment i with code segment i. The loop also stops as soon as the
        // current level has no children. A non-numeric position segment makes Integer.valueOf
        // throw NumberFormatException out of this method.
        for (int index = 0; !CollectionUtils.isEmpty(mCurrentCourseList) && codePositionArray.length > 0 && index < codePositionArray.length; index++) {
            int pos = Integer.valueOf(codePositionArray[index]);
            lcmsCourse = null; //放在循环中初始化，避免影响下一次循环。
            try {
                // An index past the end of the level leaves lcmsCourse null, so the code scan
                // below takes over.
                lcmsCourse = mCurrentCourseList.get(pos);
            } catch (IndexOutOfBoundsException ex) {

            }

            //在该层以位置查找如果未[老数据]，则在该层循环查找NodeCode
            if (lcmsCourse == null || !lcmsCourse.getTarget().getNdNode().equals(currentCodeArray[index])) {
                // Scans the whole level for the code segment. On a non-leaf match the next level
                // becomes its children; on a leaf match the method returns immediately.
                for (LcmsCourse m : mCurrentCourseList) {
                    if (m.getTarget().getNdNode().equals(currentCodeArray[index])) {
                        lcmsCourse = m;
                        if (!m.isLeaf()) {
                            mCurrentCourseList = m.getLevelItems();
                        } else {
                            //拿到目标课程
                            return lcmsCourse;
                        }
                    }
                }
            } else {
                if (lcmsCourse.isLeaf()) {
                    //拿到目标课程
                    return lcmsCourse;
                }
                // Here the position and the code agree and the node has children, so the next
                // segment is looked up among them. For example, positions "1/0" with codes
                // "123/234" take list[1], then its child[0].
                mCurrentCourseList = lcmsCourse.getLevelItems();
            }

        }

        //未找到叶子课程
        return null;
    }

    /**
     * 以  NodeID 路径在章节List中拿取章节
     *
     * @param mChapterPath     譬如 123/234/435  这种格式
     * @param positionPath     譬如 1/2/3  这种格式
     * @param chapterList      章节列表
     * @return 最后一个匹配到的章节
     */
    public static LcmsChapter getChapterByCode(List<LcmsChapter> chapterList, String mChapterPath, String positionPath) {
        LcmsChapter lcmsChapter = null;
        // As with courses, returns null when the list is empty or either path is empty.
        if (CollectionUtils.isEmpty(chapterList) || TextUtils.isEmpty(mChapterPath) || TextUtils.isEmpty(positionPath)) {
            return lcmsChapter;
        }

        String[] codePositionArray = positionPath.split("/");
        String[] currentCodeArray = mChapterPath.split("/");

        if (CollectionUtils.isEmpty(codePositionArray) || CollectionUtils.isEmpty(currentCodeArray)) {
            return lcmsChapter;
        }

        //先在该层以位置直接查找
        List<LcmsChapter> mCurrentChapterList = chapterList;
        // Unlike getCourseByCode, this walk does not stop at a leaf and returns the deepest
        // chapter matched. For example, codes "A/B" where B exists nowhere under A return A, while
        // a non-empty list with no match at all returns null.
        for (int index = 0; !CollectionUtils.isEmpty(mCurrentChapterList) && codePositionArray.length > 0 && index < codePositionArray.length; index++) {
            int pos = Integer.valueOf(codePositionArray[index]);
            LcmsChapter positionChapter = null; //放在循环中初始化，避免影响下一次循环。
            try {
                positionChapter = mCurrentChapterList.get(pos);
            } catch (IndexOutOfBoundsException ex) {

            }

            //在该层以位置查找如果未[老数据]，则在该层循环查找NodeCode
            if (positionChapter == null || !positionChapter.getIdentifier().equals(currentCodeArray[index])) {
                for (LcmsChapter m : mCurrentChapterList) {
                    // Every chapter in the level with a matching identifier becomes the result.
                    // The next level is taken from its children only when it is not a leaf.
                    if (m.getIdentifier().equals(currentCodeArray[index])) {
                        lcmsChapter = m;
                        if (!m.isLeaf()) {
                            mCurrentChapterList = m.getLevelItems();
                        }
                    }
                }
            } else {
                // A position hit with a matching identifier becomes the result. Its children
                // become the next level only when it has them.
                lcmsChapter = positionChapter;
                if (!positionChapter.isLeaf()) {
                    mCurrentChapterList = positionChapter.getLevelItems();
                }
            }

        }

        return lcmsChapter;
    }

    /**
     * 获取ppt标签名称. 火热显示火热,反之->普通
     */
    public static String getPptTagName(Integer isHot) {
        return isHot != null && isHot > 0 ? "火热" : "普通";
    }

    public static String getPptTagName(boolean isHot) {
        return isHot ? "火热" : "普通";
    }

    /**
     * 获取ppt标签名称. 火热显示火热,反之->普通
     */
    public static String getPptTagName(Map<String, List<PPTCourseAttribute>> categories) {
        return isHotPpt(categories) ? "火热" : "普通";
    }

    /**
     * A PPT counts as hot only when the "101PPT PS" list holds an attribute whose taxoncode equals
     * PS002. A null map, an empty map or a missing list gives false.
     */
    public static boolean isHotPpt(Map<String, List<PPTCourseAttribute>> categories) {
        boolean result = false;

        if (categories == null || categories.size() == 0) {
            return false;
        }

        List<PPTCourseAttribute> psAttributes = categories.get("101PPT PS");
        if (!CollectionUtils.isEmpty(psAttributes)) {
            for (PPTCourseAttribute attribute : psAttributes) {
                if (!TextUtils.isEmpty(attribute.getTaxoncode()) && attribute.getTaxoncode().equals("PS002")) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public static void setResRepeatSyncStatus(String resId, boolean isRepeat) {
        // A later call for the same id replaces the earlier flag.
        resIsRepeatSyncMap.put(resId, isRepeat);
    }

    public static boolean isResRepeatSync(String resId) {
        Boolean result = resIsRepeatSyncMap.get(resId);
        // Ids that were never set read as false.
        return result == null ? false : result;
    }

    /**
     * 获取PPT的标题.
     */
    public static String getPptTitle(PPTCouseInfo pptCouseInfo){
        // The extension is appended only in the title branch: the result is the title, a '.', then
        // FileUtils.getFileExtension of the source location. An empty title returns the
        // description unchanged, with no extension.
        return TextUtils.isEmpty(pptCouseInfo.getTitle())?pptCouseInfo.getDescription():pptCouseInfo.getTitle()+"."+FileUtils.getFileExtension(pptCouseInfo.getLcmsTeachInfo().getSource().getLocation());
    }

    /**
     * 判断是否ppt格式的资源
     * 支持ppt ndpx pptx
     */
    public static boolean isPptFileSuffix(String filename){
        String suffix=FileUtils.getFileExtension(filename);
        // The extension compare is case-insensitive, so "A.PPTX" passes. An empty filename is
        // rejected even if an extension was computed.
        if(!TextUtils.isEmpty(filename)
                && ("ppt".equalsIgnoreCase(suffix)
                || "pptx".equalsIgnoreCase(suffix)
                || "ndpx".equalsIgnoreCase(suffix))){
            return true;
        }

        return false;
    }

    /**
     * doc格式判断
     */
    public static boolean isDocFileSuffix(String filename){
        String suffix=FileUtils.getFileExtension(filename);
        // Uses the same case-insensitive compare as the PPT check, accepting only doc and docx.
        if(!TextUtils.isEmpty(filename)
                && ("doc".equalsIgnoreCase(suffix)
                || "docx".equalsIgnoreCase(suffix))){
            return true;
        }

        return false;
    }


    /**
     * 第一次安装本软件的话，清空章节目录信息
     */
    public static void clearChapterDataAtFirstInstall(Context context) {
        // A null context does nothing. While the is_first_open_reslib preference is false, chapter
        // info is cleared through a newly built CourseManager and the flag is set to true. From
        // then on, later calls skip the clearing.
        if (context != null) {
            String key = "is_first_open_reslib";
            boolean isOpenResLib = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
            //第一次安装软件的话，清空章节缓存
            if (!isOpenResLib) {
                ICourseManager manager = new CourseManager.Builder(context).builder();
                manager.clearChapterInfo();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, true).apply();
            }
        }
    }

    /**
     * 以缓存的课程目录信息初始化课件常量
     */
    public static void initCourseConstants(Map<String, Map<String, String>> allCourseMap){

        // All lookups share one try block. If any level map is missing, the NullPointerException
        // is printed, fields assigned before that point keep their new values, and fields after it
        // keep their old values. The assignment order therefore decides how much is updated.
        try{
            if(allCourseMap==null||allCourseMap.size()==0){
                return;
            }

            //学段
            Constant.sectionId=allCourseMap.get("spKeySelectionEdu").get("ID");
            //年级
            Constant.gradeId=allCourseMap.get("spKeyGradle").get("ID");
            //学科
            Constant.subjectId=allCourseMap.get("spKeySubject").get("ID");

            //教材
            Constant.teachingMaterialId=allCourseMap.get("spKeyTech").get("ID");
            //章节
            Constant.chapterId=allCourseMap.get("spKeyChapter").get("ID");

            //学段
            Constant.sectionName=allCourseMap.get("spKeySelectionEdu").get("NAME");
            //年级
            Constant.gradeName=allCourseMap.get("spKeyGradle").get("NAME");
            //学科
            Constant.subjectName=allCourseMap.get("spKeySubject").get("NAME");

            //教材
            Constant.teachingMaterialName=allCourseMap.get("spKeyTech").get("NAME");
            //章节
            Constant.chapterName=allCourseMap.get("spKeyChapter").get("NAME");

            //年级
            Constant.gradeIdPath=allCourseMap.get("spKeyGradle").get("PATH");
            //学科
            Constant.subjectIdPath=allCourseMap.get("spKeySubject").get("PATH");
            //教材
            Constant.teachingMaterialIdPath=allCourseMap.get("spKeyTech").get("PATH");
            //章节
            Constant.chapterIdPath=allCourseMap.get("spKeyChapter").get("PATH");

            //年级
            Constant.gradeIdPosition=allCourseMap.get("spKeyGradle").get("POSITION");
            //学科
            Constant.subjectIdPosition=allCourseMap.get("spKeySubject").get("POSITION");
            //教材
            Constant.teachingMaterialIdPosition=allCourseMap.get("spKeyTech").get("POSITION");
            //章节
            Constant.chapterIdPosition=allCourseMap.get("spKeyChapter").get("POSITION");

            //年级
            Constant.gradeNamePath=allCourseMap.get("spKeyGradle").get("CONTENTPATH");
            //学科
            Constant.subjectNamePath=allCourseMap.get("spKeySubject").get("CONTENTPATH");
            //教材
            Constant.teachingMaterialNamePath=allCourseMap.get("spKeyTech").get("CONTENTPATH");
            //章节
            Constant.chapterNamePath=allCourseMap.get("spKeyChapter").get("CONTENTPATH");

            // This is assigned last, so a missing earlier map skips it as well.
            Constant.teachingMaterialImg=allCourseMap.get("spKeyTechVersionThumb").get("NAME");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 是否其他学段
     */
    public static boolean isOtherSection(){
        // Counts comma-separated ids in Constant.sectionId: "a,b" gives true and "a" gives false.
        // If sectionId is still null, this throws NullPointerException.
        return  Constant.sectionId.split(",").length>1;
    }


    /**
     * 获取第一个非空的预览地址
     */
    public static String getValidPreviewUrl(Map<String, String> previewUrlMap){
        // Returns "" for a null or empty map, and also when every value is empty.
        if(previewUrlMap==null||previewUrlMap.size()==0){
            return "";
        }

        // Returns the first non-empty value in the map's own iteration order, which depends on the
        // Map implementation the caller passes.
        for(Map.Entry<String, String> entry:previewUrlMap.entrySet()){
            if(!TextUtils.isEmpty(entry.getValue())){
                return entry.getValue();
            }
        }


        return "";
    }

}
