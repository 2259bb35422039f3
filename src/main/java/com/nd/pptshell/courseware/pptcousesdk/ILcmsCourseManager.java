/*
 * Defines what the courseware SDK offers the app, in three groups that differ in how they report
 * back. Course, chapter, teaching-material, search and download-list queries take an
 * LcmsCourseManager.CourseCallBack. Downloads start with addTaskDownload or download, and a long
 * id then steers them through pause, breakpoint, remove and the listener methods. Cloud-disk and
 * resource operations return RxJava Observables that deliver their result to subscribers.
 */
package com.nd.pptshell.courseware.pptcousesdk;

import android.content.Context;

import com.nd.sdp.android.netdisk.data.bean.UserSpaceBean;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.sdp.android.netdisk.data.bean.UploadFileAccessBean;
import com.nd.sdp.android.netdisk.data.bean.UploadFileBean;
import com.nd.sdp.android.netdisk.data.bean.UploadResPropertyBean;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import rx.Observable;

/**
 * 课件sdk接口类
 */
public interface ILcmsCourseManager {

    String LIFE_CYCLE_BSY_KEY = "YOUR_BSY_KEY";

    Observable<String> addFileDirRelationship(String sessionKey, String userId, boolean renew);

    /**
     * Returns a long, the same type that addDownloadListener, pause, breakpoint, remove and
     * unregisterDownloadListener take to identify a download. Because InterruptedException is
     * declared, callers must handle an interrupted thread as well as IOException.
     */
    long addTaskDownload(Context context, PPTCouseInfo pptCouseInfo, String courseFolder) throws IOException, InterruptedException;

    /**
     * The callback types are nested in the LcmsCourseManager class, so every implementer and
     * caller of this interface depends on that class.
     */
    void addDownloadListener(Context context, long aLong, LcmsCourseManager.DownloadCallBack callBack);

    int findDownloading();

    void download(Context context, String lcmsUrlPre, PPTCouseInfo pptCouseInfo, LcmsCourseManager.DownloadCallBack callBack) throws IOException, InterruptedException;

    void pause(long downloadId, LcmsCourseManager.CourseCallBack callBack);

    void breakpoint(long downloadId, LcmsCourseManager.CourseCallBack callBack);

    void remove(long downloadId, LcmsCourseManager.CourseCallBack callBack);

    void findDownloadList(LcmsCourseManager.CourseCallBack callBack);

    void getCourseList(String subjectId, LcmsCourseManager.CourseCallBack callBack);

    void getCourseFromHightSection(LcmsCourseManager.CourseCallBack callBack);

    void getCourseFromOtherSection(String url, LcmsCourseManager.CourseCallBack callBack);

    void getPPTSearchList(Map<String, String> params, LcmsCourseManager.CourseCallBack callBack);

    void getTeachingMaterial(Map<String, String> params, LcmsCourseManager.CourseCallBack callBack);

    void getChapterList(String url, String teachingMaterialsUrl, LcmsCourseManager.CourseCallBack callBack);

    void unregisterDownloadListener(long downloadId);

    void destoryLcmsManager();

    /**
     * NoSuchAlgorithmException is the checked java.security exception raised when a requested
     * digest algorithm is unavailable, so callers must handle it as well as IOException before
     * they receive the Observable.
     */
    Observable<UploadFileBean> topSpeedUploadFile(String scopeId, String filePath, String fileName) throws IOException, NoSuchAlgorithmException;

    Observable<UserSpaceBean> initPersonalCloud();

    Observable<UploadFileBean> uploadFile(String scopeId, String filePath, String fileName);

    Observable<String> createResourceDB(String categoryId, UploadResPropertyBean uploadResPropertyBean);

    Observable<String> copyResource(String categoryId, String uuid, Map<String, String> params);

    Observable<String> getRecommendName(Map<String, String> mapParams);

    Observable<UploadFileAccessBean> getUploadFileAccess(String userId);

    Observable<String> updateResourceDB(String categoryId, String uuid, UploadResPropertyBean propertyBean);

}
