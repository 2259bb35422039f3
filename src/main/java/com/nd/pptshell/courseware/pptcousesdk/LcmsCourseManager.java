/*
 * Wraps a courseware service client and a local download store behind one manager. Query methods
 * (subject courses, teaching material, chapters, keyword search, lesson plans, resource detail)
 * check their fields, enqueue a Retrofit call and pass the string body to a parser. The parsed
 * JsonRpc goes to a CourseCallBack through onSuccess and then onComplete, or the error goes
 * through onFailed. Download methods hand URLs to one static download manager and copy each
 * listener event into PPTCourseDownloadInfo rows, using a DAO fetched lazily from the application
 * object. Cloud-disk and resource methods return Observables that, on subscription, build a MAC
 * Authorization header over the HTTP method, the request path with its query and the host, then
 * issue the Retrofit call with that header.
 */
package com.nd.pptshell.courseware.pptcousesdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.nd.pptshell.App;
import com.nd.sdp.android.netdisk.util.Md5CompactUtil;
import com.nd.pptshell.courseware.pptcousesdk.api.CoursewareSDKType;
import com.nd.pptshell.courseware.pptcousesdk.api.RequestCourseApi;
import com.nd.sdp.android.netdisk.data.bean.UserSpaceBean;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.pptcousesdk.download.CsDownloadManager;
import com.nd.pptshell.courseware.pptcousesdk.download.ICsDownloadManager;
import com.nd.pptshell.courseware.pptcousesdk.download.listener.DownloadListener;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.courseware.pptcousesdk.parser.ChapterParser;
import com.nd.pptshell.courseware.pptcousesdk.parser.CourseParser.CourseDetailParser;
import com.nd.pptshell.courseware.pptcousesdk.parser.CourseParser;
import com.nd.pptshell.courseware.pptcousesdk.parser.KeyWordParser;
import com.nd.pptshell.courseware.pptcousesdk.parser.TeachMaterialsParser;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourseResult;
import com.nd.pptshell.dao.PPTCourseDownloadInfo;
import com.nd.pptshell.dao.PPTCourseDownloadInfoDao;
import com.nd.pptshell.socket.UCDefaultUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.sdp.android.netdisk.data.bean.UploadFileAccessBean;
import com.nd.sdp.android.netdisk.data.bean.UploadFileBean;
import com.nd.sdp.android.netdisk.data.bean.UploadResPropertyBean;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.core.restful.Status;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

public class LcmsCourseManager implements ILcmsCourseManager {
    public static final String TAG = LcmsCourseManager.class.getName();
    /**
     * The user name and password are read only by the presence checks that run before each query;
     * no request in this class sends them.
     */
    private String mUcDefaultUser;
    private String mUcDefaultPwd;
    /**
     * Host used when every Authorization header is signed in getAuth, besides being checked before
     * each query.
     */
    private String mUcHost;
    /**
     * Creates a fresh RequestCourseApi proxy on each request; every network method depends on it
     * being non-null.
     */
    private Retrofit mRetrofit;
    /**
     * Destination directory handed to the download manager for every file that addTaskDownload or
     * downloadManager queues.
     */
    private String mCacheDir;
    /**
     * Created empty on first use by either local section method and then passed to the cached
     * CourseParser on every later call, so both methods work from this one list.
     */
    private List<LcmsCourseResult> mLcmsCourseResult;
    /**
     * Static, so one download manager is shared by every instance. It is built from the Context of
     * the first download or addTaskDownload call. Until then, pause, remove, breakpoint and the
     * listener methods do nothing, and findDownloading returns 0.
     */
    private static ICsDownloadManager csDownloadManager;
    /**
     * Set lazily by valideDownloadOperation from the application object; the listener handlers
     * test it for null and skip all database work while it is unset.
     */
    private PPTCourseDownloadInfoDao mCourseDownloadDao;
    /**
     * Leaves every CourseCallBack method empty, so a caller can subclass it and override only the
     * events it cares about.
     */
    public static class SimpleCourseCallBack implements CourseCallBack {
        @Override
        public void onSuccess(JsonRpc course) {

        }

        @Override
        public void onCanceled() {

        }

        @Override
        public void onFailed(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Stores the arguments as given; nothing is validated here, and the null checks happen in each
     * query method instead.
     */
    public LcmsCourseManager(String userName, String password, String url, Retrofit retrofit, String cacheDir) {
        this.mUcDefaultUser = userName;
        this.mUcDefaultPwd = password;
        this.mUcHost = url;
        this.mRetrofit = retrofit;
        this.mCacheDir = cacheDir;
    }

    /**
     * Result channel for the query and list methods. On an HTTP success they call onSuccess with
     * the parsed JsonRpc and then onComplete. A non-success code or a transport error produces
     * only onFailed.
     */
    public interface CourseCallBack {
        void onSuccess(JsonRpc course);

        void onCanceled();

        void onFailed(Throwable e);

        void onComplete();

    }

    /**
     * Receives events from the download listener after the matching database rows have been
     * updated; most carry the updated row alongside the id.
     */
    public interface DownloadCallBack {

        public void addTask(long downloadId, PPTCourseDownloadInfo course);

        public void progress(long downloadId, PPTCourseDownloadInfo course);

        public void pause(long downloadId, PPTCourseDownloadInfo course);

        public void pending(long downloadId, PPTCourseDownloadInfo course);

        public void complete(long downloadId, PPTCourseDownloadInfo course);

        /**
         * The cause integer arrives unchanged from the download manager and is also saved as text
         * in the row's error message.
         */
        public void failure(long downloadId, int cause);

        /**
         * Forwarded straight from the download manager with no database work.
         */
        public void trafficReminder();

        public void onSuccess(long downloadId, PPTCourseDownloadInfo course);
    }

    /**
     * 获取专题课程列表
     */
    @Override
    public void getCourseList(String keyworld, final CourseCallBack callBack) {
        // Checks the user, password and host fields before requesting the subject course list for
        // the keyword.
        vaildFiledIsNull(mUcDefaultUser, callBack);
        vaildFiledIsNull(mUcDefaultPwd, callBack);
        vaildFiledIsNull(mUcHost, callBack);
        requestCourseList(keyworld, callBack);
    }

    /**
     * 获取本地示例专题列表
     */
    @Override
    public void getCourseFromHightSection(CourseCallBack callBack) {
        // Builds the local sample subject list without any network call, so onSuccess and
        // onComplete both run synchronously on the caller's thread.
        if (mLcmsCourseResult == null) {
            mLcmsCourseResult = new ArrayList<LcmsCourseResult>();
        }
        // The parser is kept in a field, so both local section methods reuse one instance.
        if (courseParser == null) {
            courseParser = new CourseParser();
        }
        callBack.onSuccess(courseParser.generator(mLcmsCourseResult));
        callBack.onComplete();
    }

    /**
     * 获取教材信息
     */
    @Override
    public void getTeachingMaterial(Map<String, String> courseParams, CourseCallBack callBack) {
        // Also checks the parameter map, which is passed unchanged to the teaching material
        // request.
        vaildFiledIsNull(mUcDefaultUser, callBack);
        vaildFiledIsNull(mUcDefaultPwd, callBack);
        vaildFiledIsNull(mUcHost, callBack);
        vaildFiledObjIsNull(courseParams, callBack);
        requstTeachingMaterial(courseParams, callBack);
    }

    /**
     * 获取章节列表
     */
    @Override
    public void getChapterList(String teachingMaterialId, String chapterId, CourseCallBack callBack) {
        // Both the teaching material id and the chapter id go through the string check, after the
        // three shared fields.
        vaildFiledIsNull(mUcDefaultUser, callBack);
        vaildFiledIsNull(mUcDefaultPwd, callBack);
        vaildFiledIsNull(mUcHost, callBack);
        vaildFiledIsNull(teachingMaterialId, callBack);
        vaildFiledIsNull(chapterId, callBack);
        requestChapterList(teachingMaterialId, chapterId, callBack);
    }


    /**
     * Creates the API proxy per call and enqueues it asynchronously, so the callback runs later on
     * Retrofit's callback executor and never inside this method.
     */
    void requestCourseList(String keyworld, final CourseCallBack callBack) {
        RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
        Call<String> call = courseApi.getSubjectCourse(keyworld);
        try {
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Compares the raw HTTP code with the SDK's success status. Any other code,
                    // e.g. 404, reaches onFailed as a Throwable whose message is "404", and
                    // onComplete is not called.
                    if (response.code() == Status.SUCCESS_OK.getCode()) {
                        // The body string is turned into a JsonRpc by a new CourseParser before
                        // both callbacks fire, in that order.
                        callBack.onSuccess(new CourseParser().parser(response.body()));
                        callBack.onComplete();

                    } else {
                        //当前请求结果不是正常的200状态
                        callBack.onFailed(new Throwable(String.valueOf(response.code())));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {//当前请求性能为失败
                    // Network and conversion errors reported by Retrofit arrive here and go
                    // straight to onFailed, without onComplete.
                    callBack.onFailed(t);
                }
            });
        } catch (Exception ex) {
            // Only exceptions thrown synchronously by enqueue itself land here; they are printed
            // and reported as a Throwable with an empty message.
            ex.printStackTrace();
            callBack.onFailed(new Throwable(""));
        }

    }

    /**
     * Same flow as the course list request, with a new TeachMaterialsParser turning the response
     * body into the result.
     */
    void requstTeachingMaterial(Map<String, String> courseParams, final CourseCallBack callBack) {
        RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
        Call<String> call = courseApi.getTeachingMaterial(courseParams);
        try {
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.code() == Status.SUCCESS_OK.getCode()) {
                        callBack.onSuccess(new TeachMaterialsParser().parser(response.body()));
                        callBack.onComplete();
                    } else {
                        //当前请求结果不是正常的200状态
                        callBack.onFailed(new Throwable(String.valueOf(response.code())));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {//当前请求性能为失败
                    callBack.onFailed(t);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            callBack.onFailed(new Throwable(""));
        }
    }

    /**
     * Same flow again: sends both ids to the chapter endpoint and parses the response body with a
     * new ChapterParser.
     */
    void requestChapterList(String materialId, String chapterId, final CourseCallBack callBack) {
        RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
        Call<String> call = courseApi.getChapter(materialId, chapterId);
        try {
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.code() == Status.SUCCESS_OK.getCode()) {
                        callBack.onSuccess(new ChapterParser().parser(response.body()));
                        callBack.onComplete();
                    } else {
                        //当前请求结果不是正常的200状态
                        callBack.onFailed(new Throwable(String.valueOf(response.code())));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {//当前请求性能为失败
                    callBack.onFailed(t);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            callBack.onFailed(new Throwable(""));
        }
    }


    /**
     * 通过关键字获取PPT列表
     */
    @Override
    public void getPPTSearchList(Map<String, String> courseParams, CourseCallBack callBack) {
        // Checks the shared fields and the parameter map before the keyword search.
        vaildFiledIsNull(mUcDefaultUser, callBack);
        vaildFiledIsNull(mUcDefaultPwd, callBack);
        vaildFiledIsNull(mUcHost, callBack);
        vaildFiledObjIsNull(courseParams, callBack);
        requestKeyworldPPTList(courseParams, callBack);

    }


    /**
     * Lazily created parser used only by the two local section methods; the network responses use
     * a fresh parser instance each time.
     */
    private CourseParser courseParser;

    /**
     * Calls the keyword endpoint with the fixed identifier string as its first argument plus the
     * caller's map, then parses the body with KeyWordParser.
     */
    void requestKeyworldPPTList(Map<String, String> courseParams, final CourseCallBack callBack) {

        RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
        Call<String> call = courseApi.getKeyWordFromPPT("6ed3fc00-5a24-4daf-9700-42e044e872ee", courseParams);

        try {
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.code() == Status.SUCCESS_OK.getCode()) {
                        callBack.onSuccess(new KeyWordParser().parse(response.body()));
                        callBack.onComplete();
                    } else {
                        //当前请求结果不是正常的200状态
                        callBack.onFailed(new Throwable(String.valueOf(response.code())));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {//当前请求性能为失败
                    callBack.onFailed(t);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            // This path reports the exception's own message, which may be null, rather than an
            // empty one.
            callBack.onFailed(new Throwable(ex.getMessage()));

        }


    }

    /**
     * Public entry for lesson plans; it runs the same checks as the keyword search before issuing
     * the request.
     */
    public void getLessonPlans(Map<String, String> params, final CourseCallBack callBack) {
        vaildFiledIsNull(mUcDefaultUser, callBack);
        vaildFiledIsNull(mUcDefaultPwd, callBack);
        vaildFiledIsNull(mUcHost, callBack);
        vaildFiledObjIsNull(params, callBack);
        requestLessonPlans(params, callBack);
    }

    /**
     * Sends the same fixed identifier as the keyword search and parses the body with
     * KeyWordParser, the parser that search also uses.
     */
    private void requestLessonPlans(Map<String, String> params, final CourseCallBack callBack) {

        RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
        Call<String> call = courseApi.getLessonPlans("6ed3fc00-5a24-4daf-9700-42e044e872ee", params);
        try {
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.code() == Status.SUCCESS_OK.getCode()) {
                        callBack.onSuccess(new KeyWordParser().parse(response.body()));
                        callBack.onComplete();
                    } else {
                        //当前请求结果不是正常的200状态
                        callBack.onFailed(new Throwable(String.valueOf(response.code())));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {//当前请求性能为失败
                    callBack.onFailed(t);
                }
            });
        } catch (Exception ex) {
            // This catch reports the exception's message to onFailed without printing the stack
            // trace.
            callBack.onFailed(new Throwable(ex.getMessage()));

        }
    }

    /**
     * Checks the resource type and uuid, along with the shared fields and the parameter map,
     * before requesting the detail of one resource.
     */
    public void getResDetailById(String resType, String uuid, Map<String, String> courseParams
            , final CourseCallBack callBack) {
        vaildFiledIsNull(mUcDefaultUser, callBack);
        vaildFiledIsNull(mUcDefaultPwd, callBack);
        vaildFiledIsNull(resType, callBack);
        vaildFiledIsNull(uuid, callBack);
        vaildFiledIsNull(mUcHost, callBack);
        vaildFiledObjIsNull(courseParams, callBack);
        requesResDetail(resType, uuid, courseParams, callBack);
    }

    void requesResDetail(String resType, String uuid, Map<String, String> courseParams, final CourseCallBack callBack) {
        // Type and uuid go to the detail endpoint together with the fixed identifier string, and
        // the body is parsed by CourseDetailParser.
        Call<String> call = mRetrofit.create(RequestCourseApi.class).getResDetailByUUID("6ed3fc00-5a24-4daf-9700-42e044e872ee", resType, uuid, courseParams);

        try {
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.code() == Status.SUCCESS_OK.getCode()) {
                        callBack.onSuccess(new CourseDetailParser().parser(response.body()));
                        callBack.onComplete();
                    } else {
                        //当前请求结果不是正常的200状态
                        callBack.onFailed(new Throwable(String.valueOf(response.code())));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {//当前请求性能为失败
                    callBack.onFailed(t);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            callBack.onFailed(new Throwable(ex.getMessage()));
        }
    }


    /**
     * 字段是否为空
     */
    void vaildFiledIsNull(String filed, CourseCallBack call) {
        // A NullPointerException from the checker is handed to onFailed instead of being thrown;
        // any other exception type propagates to the caller.
        try {
            VerificationLegalFromField.checkStringField(filed, "");
        } catch (NullPointerException ex) {
            call.onFailed(ex);
        }

    }

    void vaildFiledObjIsNull(Object filed, CourseCallBack call) {
        // Same handling as the string check, for object values such as the request parameter maps.
        try {
            VerificationLegalFromField.checkObjectField(filed, "");
        } catch (NullPointerException ex) {
            call.onFailed(ex);
        }

    }


    /**
     * Releases nothing: the static download manager and the cached DAO keep their current values.
     */
    @Override
    public void destoryLcmsManager() {
    }

    @Override
    public void addDownloadListener(Context context, long downloadId, final DownloadCallBack callback) {
        // Registers a listener only if the shared download manager already exists; otherwise the
        // call does nothing and no events follow.
        if (csDownloadManager != null) {
            csDownloadManager.addDownloadListener(context, downloadId, new DownloadListener() {
                @Override
                public void progress(long downloadId, int totalBytes, int currentBytes) {
                    // Each handler loads the DAO, then updates every row stored under the download
                    // id, so two rows with one id are both updated and both produce a callback.
                    valideDownloadOperation();
                    if (mCourseDownloadDao != null) {
                        List<PPTCourseDownloadInfo> couseinfos = mCourseDownloadDao
                                .queryBuilder().where(PPTCourseDownloadInfoDao.Properties.DownloadId.eq(downloadId)).list();
                        // If no row has this id, neither the database nor the callback is touched.
                        if (couseinfos != null && couseinfos.size() > 0) {
                            for (PPTCourseDownloadInfo couerInfo : couseinfos) {
                                // Copies the byte counts reported by the manager; e.g. 512 of 2048
                                // bytes leaves the row with currentBytes 512 and totalBytes 2048,
                                // replacing the size stored when the row was added.
                                couerInfo.setCurrentBytes(currentBytes);
                                couerInfo.setTotalBytes(totalBytes);
                                // Status values written by these handlers are 1 pending, 2
                                // progress, 4 paused, 8 complete and 16 failed; the handlers in
                                // downloadManager write the same values.
                                couerInfo.setStatus(2);
                                mCourseDownloadDao.update(couerInfo);
                                callback.progress(couerInfo.getDownloadId(), couerInfo);
                            }
                        }
                    }
                }

                // These handlers leave the update time as it was, unlike the ones in
                // downloadManager, which stamp it on every event.
                @Override
                public void complete(long downloadId) {
                    valideDownloadOperation();
                    if (mCourseDownloadDao != null) {
                        List<PPTCourseDownloadInfo> couseinfos = mCourseDownloadDao
                                .queryBuilder().where(PPTCourseDownloadInfoDao.Properties.DownloadId.eq(downloadId)).list();
                        if (couseinfos != null && couseinfos.size() > 0) {
                            for (PPTCourseDownloadInfo couerInfo : couseinfos) {
                                couerInfo.setStatus(8); //下载完成将其状态变更为，下载完成
                                mCourseDownloadDao.update(couerInfo);
                                callback.complete(couerInfo.getDownloadId(), couerInfo);
                            }
                        }
                    }
                }

                @Override
                public void failure(long downloadId, int cause) {
                    valideDownloadOperation();
                    if (mCourseDownloadDao != null) {
                        List<PPTCourseDownloadInfo> couseinfos = mCourseDownloadDao
                                .queryBuilder().where(PPTCourseDownloadInfoDao.Properties.DownloadId.eq(downloadId)).list();
                        if (couseinfos != null && couseinfos.size() > 0) {
                            for (PPTCourseDownloadInfo couerInfo : couseinfos) {
                                // The cause code is also stored as text, e.g. cause 3 becomes the
                                // error message "3".
                                couerInfo.setStatus(16);
                                couerInfo.setErrorMsg(String.valueOf(cause));
                                mCourseDownloadDao.update(couerInfo);
                                callback.failure(couerInfo.getDownloadId(), cause);
                            }
                        }
                    }
                }

                @Override
                public void pending(long downloadId) {
                    // The pending and pause handlers skip valideDownloadOperation, so they update
                    // rows only when an earlier call has already loaded the DAO.
                    if (mCourseDownloadDao != null) {
                        List<PPTCourseDownloadInfo> couseinfos = mCourseDownloadDao
                                .queryBuilder().where(PPTCourseDownloadInfoDao.Properties.DownloadId.eq(downloadId)).list();
                        if (couseinfos != null && couseinfos.size() > 0) {
                            for (PPTCourseDownloadInfo couerInfo : couseinfos) {
                                couerInfo.setStatus(1);
                                mCourseDownloadDao.update(couerInfo);
                                callback.pending(couerInfo.getDownloadId(), couerInfo);
                            }
                        }
                    }
                }

                @Override
                public void pause(long downloadId) {
                    if (mCourseDownloadDao != null) {
                        List<PPTCourseDownloadInfo> couseinfos = mCourseDownloadDao
                                .queryBuilder().where(PPTCourseDownloadInfoDao.Properties.DownloadId.eq(downloadId)).list();
                        if (couseinfos != null && couseinfos.size() > 0) {
                            for (PPTCourseDownloadInfo couerInfo : couseinfos) {
                                couerInfo.setStatus(4);
                                mCourseDownloadDao.update(couerInfo);
                                callback.pause(couerInfo.getDownloadId(), couerInfo);
                            }
                        }
                    }
                }

                // Passed straight through without touching the database.
                @Override
                public void trafficReminder() {
                    callback.trafficReminder();
                }

                // Nothing is inserted here; rows reached through this listener come from
                // addTaskDownload or downloadManager.
                @Override
                public void addTask(long downloadId) {

                }
            });
        }
    }

    /**
     * 提供一个快速下载的方法，
     * 下载地址会通过{@link VerificationLegalFromField#convertPPTCourseDownloadPath(String)}这个方法进行处理
     *
     * @param context      上下文对象
     * @param downloadPath 附件的下载地址
     * @param courseInfo   文件资源相关信息
     * @param callBack
     * @throws IOException
     * @throws InterruptedException
     */
    @Override
    public void download(Context context, String downloadPath, PPTCouseInfo courseInfo, final DownloadCallBack callBack) throws IOException, InterruptedException {
        // Delegates to downloadManager, with the path and course info arguments in a different
        // order.
        downloadManager(context, courseInfo, downloadPath, callBack);
    }

    /**
     * 添加下载资源到数据库，
     * 但是并没有开始进行状态改变
     *
     * @param context
     * @param couseInfo
     * @param downloadPath
     * @return
     * @throws IOException
     * @throws InterruptedException
     */
    @Override
    public long addTaskDownload(Context context, PPTCouseInfo couseInfo, String downloadPath) throws IOException, InterruptedException {
        // Creates the shared download manager from this Context on first use; later calls reuse it
        // whatever Context they pass.
        if (csDownloadManager == null) {
            csDownloadManager = new CsDownloadManager(context);
        }
        // Checks run in order: path present, file name derived from the path, then teach info, its
        // source and the source format. Each check throws before any task is queued.
        VerificationLegalFromField.checkObjectField(downloadPath, "下载地址");
        // The file name is taken from the server path through the checker's filter and is given to
        // the manager as the local name.
        String downloadPathFileName = VerificationLegalFromField.fileFilterFromServer(downloadPath);
        VerificationLegalFromField.checkStringField(downloadPathFileName, "文件名");
        VerificationLegalFromField.checkObjectField(couseInfo.getLcmsTeachInfo(), "tech_info");
        VerificationLegalFromField.checkObjectField(couseInfo.getLcmsTeachInfo().getSource(), "tech_info->source");
        VerificationLegalFromField.checkStringField(couseInfo.getLcmsTeachInfo().getSource().getFormat(), "tech_info->source->formate");
        // Loads the DAO before the insert below, which needs it.
        valideDownloadOperation();
        // The manager receives the converted URL, cache directory, format and file name, and
        // returns the id that becomes the key of the database row.
        long downloadId = csDownloadManager.addTaskDownloadId(context, VerificationLegalFromField.convertPPTCourseDownloadPath(downloadPath), mCacheDir, couseInfo.getLcmsTeachInfo().getSource().getFormat(), downloadPathFileName);
        PPTCourseDownloadInfo pptCourseDownload = new PPTCourseDownloadInfo();
        pptCourseDownload.setDownloadId(downloadId);
        // The thumbnail is the value of the first entry that the preview map's iterator returns;
        // an empty map makes next() throw NoSuchElementException after the task has already been
        // added.
        pptCourseDownload.setThumbile(couseInfo.getPreview().entrySet().iterator().next().getValue());
        // Times are stored as strings of milliseconds since the epoch, e.g. "1700000000000".
        pptCourseDownload.setCreateTime(String.valueOf(System.currentTimeMillis()));
        pptCourseDownload.setMetaType(couseInfo.getLcmsTeachInfo().getSource().getFormat());
        // Size from the source metadata, stored as a float; progress events later overwrite it
        // with the total the manager reports.
        pptCourseDownload.setTotalBytes((float) couseInfo.getLcmsTeachInfo().getSource().getSize());
        pptCourseDownload.setMd5(couseInfo.getLcmsTeachInfo().getSource().getMd5());
        // The row is inserted here directly, so its status keeps its default until the first
        // listener event arrives.
        mCourseDownloadDao.insert(pptCourseDownload);
        return downloadId;
    }

    /**
     * Runs the same checks as addTaskDownload but starts the download with a listener; the
     * database row is inserted in that listener's addTask event rather than here.
     */
    public void downloadManager(Context context, final PPTCouseInfo couseInfo, final String downloadPath, final DownloadCallBack callBack) throws IOException, InterruptedException {
        if (csDownloadManager == null) {
            csDownloadManager = new CsDownloadManager(context);
        }
        VerificationLegalFromField.checkObjectField(downloadPath, "下载地址");
        String downloadPathFileName = VerificationLegalFromField.fileFilterFromServer(downloadPath);
        VerificationLegalFromField.checkStringField(downloadPathFileName, "文件名");
        VerificationLegalFromField.checkObjectField(couseInfo.getLcmsTeachInfo(), "tech_info");
        VerificationLegalFromField.checkObjectField(couseInfo.getLcmsTeachInfo().getSource(), "tech_info->source");
        VerificationLegalFromField.checkStringField(couseInfo.getLcmsTeachInfo().getSource().getFormat(), "tech_info->source->formate");
        // The anonymous listener captures couseInfo and callBack, so each download keeps its own
        // pair for the lifetime of the task.
        csDownloadManager.download(context, VerificationLegalFromField.convertPPTCourseDownloadPath(downloadPath), mCacheDir, couseInfo.getLcmsTeachInfo().getSource().getFormat(), downloadPathFileName, new DownloadListener() {
            @Override
            public void progress(long downloadId, int totalBytes, int currentBytes) {
                valideDownloadOperation();
                if (mCourseDownloadDao != null) {
                    List<PPTCourseDownloadInfo> couseinfos = mCourseDownloadDao
                            .queryBuilder().where(PPTCourseDownloadInfoDao.Properties.DownloadId.eq(downloadId)).list();
                    if (couseinfos != null && couseinfos.size() > 0) {
                        for (PPTCourseDownloadInfo couerInfo : couseinfos) {
                            couerInfo.setCurrentBytes(currentBytes);
                            couerInfo.setTotalBytes(totalBytes);
                            couerInfo.setStatus(2);
                            // Every handler here also stamps the update time, as milliseconds in a
                            // string, on each row it changes.
                            couerInfo.setUpdateTime(String.valueOf(System.currentTimeMillis()));
                            mCourseDownloadDao.update(couerInfo);
                            // Passes the id from the event rather than the one stored in the row.
                            callBack.progress(downloadId, couerInfo);
                        }
                    }
                }
            }

            @Override
            public void complete(long downloadId) {
                valideDownloadOperation();
                if (mCourseDownloadDao != null) {
                    List<PPTCourseDownloadInfo> couseinfos = mCourseDownloadDao
                            .queryBuilder().where(PPTCourseDownloadInfoDao.Properties.DownloadId.eq(downloadId)).list();
                    if (couseinfos != null && couseinfos.size() > 0) {
                        for (PPTCourseDownloadInfo couerInfo : couseinfos) {
                            couerInfo.setStatus(8); //下载完成将其状态变更为，下载完成
                            couerInfo.setUpdateTime(String.valueOf(System.currentTimeMillis()));
                            mCourseDownloadDao.update(couerInfo);
                            callBack.complete(downloadId, couerInfo);
                        }
                    }
                }
            }

            @Override
            public void failure(long downloadId, int cause) {
                valideDownloadOperation();
                if (mCourseDownloadDao != null) {
                    List<PPTCourseDownloadInfo> couseinfos = mCourseDownloadDao
                            .queryBuilder().where(PPTCourseDownloadInfoDao.Properties.DownloadId.eq(downloadId)).list();
                    if (couseinfos != null && couseinfos.size() > 0) {
                        for (PPTCourseDownloadInfo couerInfo : couseinfos) {
                            couerInfo.setStatus(16);
                            couerInfo.setErrorMsg(String.valueOf(cause));
                            couerInfo.setUpdateTime(String.valueOf(System.currentTimeMillis()));
                            mCourseDownloadDao.update(couerInfo);
                            // The failure callback gets only the id and the cause, not the updated
                            // row.
                            callBack.failure(downloadId, cause);
                        }
                    }
                }
            }

            @Override
            public void pending(long downloadId) {
                if (mCourseDownloadDao != null) {
                    List<PPTCourseDownloadInfo> couseinfos = mCourseDownloadDao
                            .queryBuilder().where(PPTCourseDownloadInfoDao.Properties.DownloadId.eq(downloadId)).list();
                    if (couseinfos != null && couseinfos.size() > 0) {
                        for (PPTCourseDownloadInfo couerInfo : couseinfos) {
                            couerInfo.setStatus(1);
                            couerInfo.setUpdateTime(String.valueOf(System.currentTimeMillis()));
                            mCourseDownloadDao.update(couerInfo);
                            callBack.pending(downloadId, couerInfo);
                        }
                    }
                }
            }

            @Override
            public void pause(long downloadId) {
                if (mCourseDownloadDao != null) {
                    List<PPTCourseDownloadInfo> couseinfos = mCourseDownloadDao
                            .queryBuilder().where(PPTCourseDownloadInfoDao.Properties.DownloadId.eq(downloadId)).list();
                    if (couseinfos != null && couseinfos.size() > 0) {
                        for (PPTCourseDownloadInfo couerInfo : couseinfos) {
                            couerInfo.setStatus(4);
                            couerInfo.setUpdateTime(String.valueOf(System.currentTimeMillis()));
                            mCourseDownloadDao.update(couerInfo);
                            callBack.pause(downloadId, couerInfo);
                        }
                    }
                }
            }

            @Override
            public void trafficReminder() {
                callBack.trafficReminder();
            }

            @Override
            public void addTask(long downloadId) {
                // Loads the DAO, then inserts the row that the later events of this download find
                // by its id.
                valideDownloadOperation();
                PPTCourseDownloadInfo pptCourseDownload = new PPTCourseDownloadInfo();
                pptCourseDownload.setDownloadId(downloadId);
                // Thumbnail rule matches addTaskDownload: first entry of the preview map's
                // iterator, and an empty map throws.
                pptCourseDownload.setThumbile(couseInfo.getPreview().entrySet().iterator().next().getValue());
                pptCourseDownload.setCreateTime(String.valueOf(System.currentTimeMillis()));
                pptCourseDownload.setMetaType(couseInfo.getLcmsTeachInfo().getSource().getFormat());
                pptCourseDownload.setTotalBytes((float) couseInfo.getLcmsTeachInfo().getSource().getSize());
                pptCourseDownload.setMd5(couseInfo.getLcmsTeachInfo().getSource().getMd5());
                mCourseDownloadDao.insert(pptCourseDownload);
            }
        });
    }

    @Override
    public void findDownloadList(CourseCallBack callBack) {
        // Loads the DAO, then reads every stored download row without any filter.
        valideDownloadOperation();
        try {
            List<PPTCourseDownloadInfo> couseinfo = mCourseDownloadDao.queryBuilder().list();
            if (couseinfo != null && couseinfo.size() > 0) {
                // The list, empty or not, is sent in a JsonRpc tagged as the download list type;
                // onComplete is not called.
                callBack.onSuccess(new JsonRpc("", CoursewareSDKType.COUSEWARE_TYPE_DOWNLOAD_LIST, couseinfo));
            } else {
                callBack.onSuccess(new JsonRpc("", CoursewareSDKType.COUSEWARE_TYPE_DOWNLOAD_LIST, couseinfo));

            }
        } catch (Exception e) {
            e.printStackTrace();
            // A query failure, including one caused by a DAO that could not be loaded, goes to
            // onFailed.
            callBack.onFailed(e);
        }
    }

    // 断点
    @Override
    public void breakpoint(long downlodId, CourseCallBack callBack) {
        // Resumes the task through run on the shared manager; with no manager yet, the call is
        // skipped and callBack is never invoked.
        if (csDownloadManager != null) {
            try {
                csDownloadManager.run(downlodId);
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onFailed(e);
            }
        }
    }

    // 暂停
    @Override
    public void pause(long downlodId, CourseCallBack callBack){
        // Success sends no callback; only an exception from the manager reaches onFailed.
        if (csDownloadManager != null) {
            try {
                csDownloadManager.pause(downlodId);
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onFailed(e);

            }
        }
    }

    // 删除
    @Override
    public void remove(long downlodId, CourseCallBack callBack){
        // Removes the task in the manager only; rows in the database are left in place here.
        if (csDownloadManager != null) {
            try {
                csDownloadManager.remove(downlodId);
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onFailed(e);
            }
        }
    }

    //取消监听
    @Override
    public void unregisterDownloadListener(long downloadId) {
        // Detaches the listener for this id, if the manager exists.
        if (csDownloadManager != null) {
            csDownloadManager.removeDownloadListener(downloadId);
        }
    }

    @Override
    public int findDownloading() {
        // Count reported by the manager, or 0 before any download has created it.
        return csDownloadManager != null ? csDownloadManager.findDownloading() : 0;
    }

    void valideDownloadOperation() {
        // The DAO is fetched once; every later call on this instance reuses the same object.
        if (mCourseDownloadDao == null) {
            mCourseDownloadDao = App.getApp().getPPTCourseDownloadDao();
        }
    }

    @Override
    public void getCourseFromOtherSection(String sectionId, CourseCallBack callBack) {
        // Same as getCourseFromHightSection, but asks the parser for the subjects of one section
        // id, again without any network call.
        if (mLcmsCourseResult == null) {
            mLcmsCourseResult = new ArrayList<LcmsCourseResult>();
        }
        if (courseParser == null) {
            courseParser = new CourseParser();
        }
        callBack.onSuccess(courseParser.generatorSubject(sectionId, mLcmsCourseResult));
        callBack.onComplete();
    }

    /**
     * 复制资源到个人网盘
     *
     * @param uuid
     * @param resType
     * @param params
     * @return
     */
    @Override
    public Observable<String> copyResource(String uuid, String resType, Map<String, String> params) {
        // Only uuid and params are checked; resType is placed into the path as given.
        VerificationLegalFromField.checkStringField(uuid, "uuid");
        VerificationLegalFromField.checkObjectField(params, "params");

        // e.g. resType "assets" and uuid "u1" give "v0.6/assets/u1/actions/copy".
        String path = "v0.6/{res_type}/{uuid}/actions/copy".replace("{res_type}", resType)
                .replace("{uuid}", uuid);
        // Signs the path with params appended and decoded, then issues the copy request with the
        // header; nothing is sent until the returned Observable is subscribed.
        return getAuth("POST",
                appendUrlQueryParams(path, params, true)).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                // Checks the computed header before building the request.
                VerificationLegalFromField.checkStringField(s, "Authorization");
                RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
                return courseApi.copyResource(s, resType, uuid, params);
            }
        });
    }

    /**
     * 初始化个人网盘空间
     *
     * @return
     */
    @Override
    public Observable<UserSpaceBean> initPersonalCloud() {
        // The user id is read when this method is called, while the token used for signing is read
        // later, at subscription.
        long uid = UCManager.getInstance().getCurrentUserId();
        // e.g. user 42 gives "v1.0/edu_public/101ppt/network_disk/users/42/actions/init".
        String path = "v1.0/edu_public/101ppt/network_disk/users/{user_id}/actions/init".replace("{user_id}", String
                .valueOf(uid));
        return getAuth("POST",
                path).flatMap(new Func1<String, Observable<UserSpaceBean>>() {
            @Override
            public Observable<UserSpaceBean> call(String authorizationKey) {
                VerificationLegalFromField.checkObjectField(authorizationKey, "Authorization");
                RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
                return courseApi.initPersonalCloud(authorizationKey, uid);
            }
        });
    }

    /**
     * 借用个人网盘接口, 添加文件到网盘
     *
     * @param uuid       资源id
     * @param resType    资源类型
     * @param autoRename 重复命名是否自动重命名
     * @return
     */
    @Override
    public Observable<String> addFileDirRelationship(String uuid, String resType, boolean autoRename) {
        VerificationLegalFromField.checkStringField(uuid, "uuid");
        // The signature covers auto_rename appended to the path, e.g.
        // "v1.0/edu_public/101ppt/network_disk/files?auto_rename=true".
        return getAuth("POST",
                appendUrlQueryParams("v1.0/edu_public/101ppt/network_disk/files",
                        "auto_rename", String.valueOf(autoRename), true)).flatMap(new Func1<String,
                Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                VerificationLegalFromField.checkObjectField(s, "Authorization");
                // JSON body with parent_id 0 and the given resource id and type, sent as
                // application/json.
                JSONObject object = new JSONObject();
                object.put("parent_id", 0);
                object.put("res_id", uuid);
                object.put("res_type", resType);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
                RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
                return courseApi.addFileDirRelationship(s, autoRename, body);
            }
        });
    }

    /**
     * 推荐名称查询
     *
     * @param params
     * @return
     */
    @Override
    public Observable<String> getRecommendName(Map<String, String> params) {
        VerificationLegalFromField.checkObjectField(params, "params");
        // This GET signs the query in its encoded form (isDecode false), while the POST methods
        // above sign the decoded form.
        return getAuth("GET",
                appendUrlQueryParams("v1.0/edu_public/101ppt/network_disk/files/recommend_name", params, false))
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        VerificationLegalFromField.checkStringField(s, "Authorization");
                        RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
                        return courseApi.getRecommendName(s, params);
                    }
                });
    }

    @Override
    public Observable<UploadFileAccessBean> getUploadFileAccess(String resType) {

        // No Authorization header is built here; the call sends the fixed identifier string, the
        // resource type and the current user id.
        RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
        return courseApi.getUpFileAccess("6ed3fc00-5a24-4daf-9700-42e044e872ee", resType, UCManager
                .getInstance().getCurrentUserId());
    }

    @Override
    public Observable<UploadFileBean> topSpeedUploadFile(String strAccess, String strFilePath, String strUploadPath) {
        // All three strings must pass before the file existence check.
        VerificationLegalFromField.checkStringField(strAccess, "session");
        VerificationLegalFromField.checkStringField(strFilePath, "filePath");
        VerificationLegalFromField.checkStringField(strUploadPath, "uploadPath");
        Observable<UploadFileBean> nObservable = null;
        // A missing file yields an Observable that emits a single null, and no request is made.
        if (FileUtils.isFileExist(strFilePath)) {
            JSONObject object = new JSONObject();
            object.put("path", strUploadPath);
            object.put("name", FileUtils.getFileName(strFilePath));
            object.put("scope", 1);
            // The MD5 of the file's content is sent; if hashing fails, the error is logged and the
            // request still goes out with md5 left at its initial value.
            String md5 = "";
            try {
                md5 = Md5CompactUtil.getHash(strFilePath);
            } catch (IOException e) {
                Log.e(TAG, "topSpeedUploadFile", e);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "topSpeedUploadFile", e);
            }
            object.put("md5", md5);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
            RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
            nObservable = courseApi.topSpeedUploadFile(strAccess, body);
        } else {
            nObservable = Observable.just(null);
        }
        return nObservable;
    }

    @Override
    public Observable<UploadFileBean> uploadFile(String strAccess, String strFilePath, String strUploadPath) {
        Observable<UploadFileBean> nObservable = null;
        // Sends a multipart request with name, path and scope "1" parts plus the file itself under
        // the part name "file".
        if (FileUtils.isFileExist(strFilePath)) {
            File file = new File(strFilePath);
            String fileName = FileUtils.getFileName(strFilePath);
            RequestBody nameBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileName);
            RequestBody pathBody = RequestBody.create(MediaType.parse("multipart/form-data"), strUploadPath);
            RequestBody scopeBody = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
            // The file is read by OkHttp when the request body is written, not here.
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", fileName, requestFile);
            RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
            nObservable = courseApi.uploadFile(strAccess, nameBody, pathBody, scopeBody, filePart);
        } else {
            nObservable = null;
        }
        return nObservable;
    }


    /**
     * 在数据库中创建资源
     *
     * @param resType
     * @param info    资源属性信息
     * @return
     */
    @Override
    public Observable<String> createResourceDB(String resType, UploadResPropertyBean info) {
        // info is checked, while resType is placed into the path as given.
        VerificationLegalFromField.checkObjectField(info, "info");

        // The identifier of info supplies the uuid in both the signed path and the request, so the
        // two always match.
        String path = "v0.6/{res_type}/{uuid}".replace("{res_type}", resType)
                .replace("{uuid}", info.getIdentifier());
        return getAuth("POST", path).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                VerificationLegalFromField.checkStringField(s, "Authorization");
                RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
                return courseApi.createResourceDB(s, resType, info.getIdentifier(), info);
            }
        });
    }

    /**
     * 更新数据库中的资源基本属性
     *
     * @param uuid
     * @param resType
     * @param info    资源属性信息
     * @return
     */
    @Override
    public Observable<String> updateResourceDB(String uuid, String resType, UploadResPropertyBean info) {
        // Signs and sends a PATCH; info itself is not checked here.
        VerificationLegalFromField.checkStringField(uuid, "uuid");

        String path = "v0.6/{res_type}/{uuid}".replace("{res_type}", resType)
                .replace("{uuid}", uuid);
        return getAuth("PATCH", path).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                VerificationLegalFromField.checkStringField(s, "Authorization");
                RequestCourseApi courseApi = mRetrofit.create(RequestCourseApi.class);
                return courseApi.updateResourceDB(s, resType, uuid, info);
            }
        });
    }

    /**
     * Wrapping the work in just("").flatMap defers reading the current user's MAC token until
     * subscription, so each subscription signs with the token current at that moment. A missing
     * user or token then fails the Observable instead of this call.
     */
    public Observable<String> getAuth(final String method, final String path) {
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                MacToken token = UCManager.getInstance().getCurrentUser().getMacToken();
                String auth = UCDefaultUtils.getAuthorization
                        (method, "/" + path, mUcHost, token.getAccessToken(), token.getMacKey());
                return Observable.just(auth);
            }
        });
    }

    private String appendUrlQueryParams(String url,
                                        String paramkey, String paramValue, boolean isDecode) {
        // Single-pair convenience that builds a one-entry map for the map-based overload.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(paramkey, paramValue);
        return appendUrlQueryParams(url, paramMap, isDecode);
    }

    /**
     * Returns an empty string when the url is empty, and the bare url when the map is null or
     * empty.
     */
    private String appendUrlQueryParams(String url,
                                        Map<String, String> queryMap, boolean isDecode) {
        String queryUrl = TextUtils.isEmpty(url) ? "" : url;
        if (!TextUtils.isEmpty(url) && queryMap != null && !queryMap.isEmpty()) {
            // Uri.Builder percent-encodes each key and value; e.g. name "a b" gives
            // "path?name=a%20b", and with isDecode true Uri.decode turns that back into
            // "path?name=a b". Parameter order follows the map's iteration order.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            queryUrl = isDecode ? Uri.decode(builder.toString()) : builder.toString();
        }
        return queryUrl;
    }
}
