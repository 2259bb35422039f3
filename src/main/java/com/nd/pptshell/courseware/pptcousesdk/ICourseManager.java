/*
 * Declares the course manager used to browse the section, grade, subject, teaching-material and
 * chapter levels, and to run paged PPT and lesson-plan searches. It also covers download tasks,
 * recording the chosen level at each step, recent history, resource details and syncing courseware
 * to the cloud disk. Most methods return void and report through a LcmsCourseManager callback. The
 * synchronous getCoursewareAddressFromLocal returns the nested map shape that
 * CourseUtil.initCourseConstants reads. CourseUtil obtains an instance through
 * CourseManager.Builder and calls clearChapterInfo on it.
 */
package com.nd.pptshell.courseware.pptcousesdk;

import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;

import java.util.Map;

/**
 * 介绍：课程模块对外接口
 */
public interface ICourseManager {

    /**
     * 根据选中的加载参数进行查询课程列表
     */
    void getCourseFromSubTeachingMaterial(String id, int page, int pageSize, LcmsCourseManager.CourseCallBack callBack);

    /**
     * 获取K12课程的学段
     */
    void getCourseFromSchoolSelectionK12(LcmsCourseManager.CourseCallBack callBack);

    /**
     * 获取课程的学段
     */
    void getCourseFromSchoolSelection(LcmsCourseManager.CourseCallBack callBack);

    /**
     * 获取年级目录
     */
    void getCourseFromGradle(String gid, LcmsCourseManager.CourseCallBack callBack);

    /**
     * 获取学科目录
     */
    void getCourseFromSubject(String nodeCode, LcmsCourseManager.CourseCallBack callBack);

    /**
     * 获取教材目录
     */
    void getCourseFromTeachingMaterial(String nodeCode, LcmsCourseManager.CourseCallBack callBack);

    /**
     * 获取子章节
     */
    void getCourseFromSubChapter(String nodeCode, LcmsCourseManager.CourseCallBack callBack);


    /**
     * 关键字搜索章节PPT资源
     */
    void getKeyworldFromPPT(String keyword, int page, int PageSize, LcmsCourseManager.CourseCallBack callBack);

    /**
     * 获取章节的PPT资源
     */
    void getCourseFromChaptersPPT(String chaptID, int page, int PageSize, LcmsCourseManager.CourseCallBack callBack);

    /**
     * 获取课件本地存储地址
     */
    void getCoursewareAddressFromLocal(LcmsCourseManager.CourseCallBack callBack);


    /**
     * 获取课件本地存储地址
     */
    Map<String, Map<String, String>> getCoursewareAddressFromLocal();

    /**
     * 判断该任务是否下载中
     */
    int findDownloading(String nodeCode, String localPath);

    /**
     * 添加下载任务
     */
    long addTaskDownload(PPTCouseInfo courseInfo, String localPath);

    /**
     * 暂停
     */
    void pause(final long taskId, LcmsCourseManager.CourseCallBack callBack);

    /**
     * 开始
     */
    void breakpoint(long taskId, LcmsCourseManager.CourseCallBack callBack);

    /**
     * Attaches a DownloadCallBack to one task. Tasks are identified by a long id, the same type
     * that addTaskDownload returns and that pause, breakpoint and remove take.
     */
    void registerDownloadListener(long taskId, LcmsCourseManager.DownloadCallBack downloadListener);

    /**
     * Takes only the task id, so the signature does not distinguish between listeners registered
     * for the same id.
     */
    void unregisterDownloadListener(long taskId);

    /**
     * 删除
     */
    void remove(long taskId, LcmsCourseManager.CourseCallBack callBack);

    /**
     * 查询全部下载任务
     */
    void findDownloadList(LcmsCourseManager.CourseCallBack callBack);


    /**
     * 开始下载
     */
    void download(final String nodeCode, PPTCouseInfo courseInfo, LcmsCourseManager.DownloadCallBack callBack);


    /**
     * 录用学段
     */
    void recordScholl(String key, String value, String idPosition, String idPath, String contentPath);

    /**
     * 录用年级
     */
    void recordGradle(String key, String value, String idPosition, String idPath, String contentPath);

    /**
     * 录用学科
     */
    void recordSubject(String key, String value, String idPosition, String idPath, String contentPath);

    /**
     * 录用教材
     */
    void recordTeachingMaterial(String key, String value, String idPosition, String idPath, String contentPath);

    /**
     * 录用章节
     */
    void recordChapter(String key, String value, String idPosition, String idPath, String contentPath);

    /**
     * 录用教材版本
     */
    void recordTeachingVersion(String key, String value, String idPosition, String idPath, String contentPath);

    /**
     * 录用教材图片
     */
    void recordTeachingMaterialThumb(String value);

    /**
     * 清空章节配置信息
     */
    void clearChapterInfo();

    /**
     * doc搜索结果
     * @param keyword 关键词
     * @param page 分页页码
     * @param PageSize 每页数量
     * @param callBack 回调
     */
    void getLessonPlansByKeyword(String keyword, int page, int PageSize, LcmsCourseManager.CourseCallBack callBack);

    /**
     * doc搜索结果
     * @param chapterId 章节key
     * @param page 分页页码
     * @param pageSize 每页数量
     * @param callBack 回调
     */
    void getLessonPlansByChapterId(String chapterId, int page, int pageSize,LcmsCourseManager.CourseCallBack callBack);

    /**
     * 录入章节列表
     */
    void recordChapterList(String chapterList);

    /**
     * 最近观看记录
     */
    void fromRecentHistory(LcmsCourseManager.CourseCallBack callBack);

    /**
     * 最近观看记录, 指定id数据删除
     */
    int deleteRecentHistoryById(String id);

    /**
     * 最近观看记录一键清除
     */
    int clearRecentHistory();

    /**
     * 获取资源详细信息
     */
    void getResDetailFromId(ResourceType resourceType,String resId,LcmsCourseManager.CourseCallBack callBack);

    /**
     *  同步在线资源到云盘
     * @param resId   资源Id
     * @param resourceType 资源类型
     * @param connectSessionUrl 上报云盘url
     * @param attachmentDownloadID 下载附件Id
     * @param OnSyncListener 监听器
     */
    void syncOnlineCoursewareToCloud(String resId, ResourceType resourceType,
                               String connectSessionUrl, long attachmentDownloadID, INetDiskDao.OnSyncListener OnSyncListener);

    /**
     *  同步本地课件到云盘
     * @param filePath   课件本地地址
     * @param resourceType 资源类型
     * @param OnSyncListener 监听器
     */
    void syncLocalCoursewareToCloud(String filePath, ResourceType resourceType,
                                      INetDiskDao.OnSyncListener OnSyncListener);

    /**
     * 销毁资源
     */
    void destoryCourseManager();
}
