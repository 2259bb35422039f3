/*
 * Declares the Retrofit endpoints the SDK calls for authorization, teaching materials, chapters,
 * lesson plans, courseware search, resource details and cloud-disk upload. Methods that return
 * Call<String> hand back the raw response body as a String, which needs a converter able to
 * produce String, and are run with execute or enqueue. Methods that return an rx Observable need
 * an RxJava call adapter and send the request when subscribed. Relative paths resolve against the
 * Retrofit base URL, a leading slash as in /v0.9/tokens resolves from the host root, and an @Url
 * argument replaces the base for that call.
 */
package com.nd.pptshell.courseware.pptcousesdk.api;

import com.nd.sdp.android.netdisk.data.bean.UserSpaceBean;
import com.nd.sdp.android.netdisk.data.bean.UploadFileAccessBean;
import com.nd.sdp.android.netdisk.data.bean.UploadFileBean;
import com.nd.sdp.android.netdisk.data.bean.UploadResPropertyBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 课件sdk请求类
 */
public interface RequestCourseApi {

    String POST = "POST";
    String GET = "GET";
    String PATCH = "PATCH";

    /**
     * 用户中心获取授权
     */
    @HTTP(method = "POST", path = "/v0.9/tokens", hasBody = true)
    Call<String> getUcAuthorization(@Body RequestBody body);

    /**
     * 高中课程请求
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @GET("v0.6/teachingmaterials/actions/query")
    Call<String> getTeachingMaterial(@QueryMap Map<String, String> param);

    /**
     * This overload takes the full URL on each call, so the request bypasses the base URL. It
     * sends the caller's Authorization value as a header and appends the QueryMap entries as query
     * parameters.
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @GET
    Call<String> getTeachingMaterial(@Url String url, @Header("Authorization") String authorization, @QueryMap Map<String, String> param);

    /**
     * Retrofit sends Domain-Name as an ordinary request header. The id argument is added as
     * ?patternPath=value on v0.6/categories/relations.
     */
    @Headers("Domain-Name:ndr_server")
    @GET("v0.6/categories/relations")
    Call<String> getSubjectCourse(@Query("patternPath") String id);

    /**
     * 获取动态资源分类ID
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @GET
    Call<String> getSubjectCourse(@Url String url, @Header("Authorization") String authorization, @Query("patternPath") String patternPath);

    /**
     * 章节列表
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @GET("v0.6/teachingmaterials/{mid}/chapters/{id}/subitems")
    Call<String> getChapter(@Path("mid") String materialsId, @Path("id") String chapterId);

    @Headers("Content-Type: application/json;charset=utf-8")
    @GET
    Call<String> getChapter(@Url String url, @Header("Authorization") String authorization, @Path("mid") String materialsId, @Path("cid") String chapterId);

    /**
     * 教案查询
     */
    @Headers({"Content-Type:application/json;charset=utf-8"})
    @GET("v0.7/lessonplans/actions/query")
    Call<String> getLessonPlans(@Header("bsyskey") String bsyskey, @QueryMap Map<String, String> params);

    /**
     * PPT模板搜索
     */
    @Headers({"Content-Type: application/json;charset=utf-8"})
    @GET("v0.7/coursewares/actions/query")
    Call<String> getKeyWordFromPPT(@Header("bsyskey") String bsyskey, @QueryMap Map<String, String> params);

    /**
     * 动态资源 下载地址
     */
    @Headers("Content-Type: application/json;charset=utf-8")
    @GET("v0.6/{res_type}/{uuid}")
    Call<String> getResDetailByUUID(@Header("bsyskey") String bsyskey, @Path("res_type") String res_type, @Path("uuid") String uuid, @QueryMap Map<String, String> params);

    /**
     * 个人空间初始化
     */
    String PATH_INIT_PERSONAL_CLOUD = "v1.0/edu_public/101ppt/network_disk/users/{user_id}/actions/init";

    /**
     * The long userId fills {user_id}: for example, 42 gives
     * v1.0/edu_public/101ppt/network_disk/users/42/actions/init. The caller supplies the
     * Authorization token, and the POST has no body parameter.
     */
    @Headers({"Content-Type: application/json;charset=utf-8","Accept:application/json"})
    @POST(RequestCourseApi.PATH_INIT_PERSONAL_CLOUD)
    Observable<UserSpaceBean> initPersonalCloud(@Header("Authorization") String token, @Path("user_id") long userId);

    /**
     * 文件上传
     */
    String PATH_UPLOAD_FILE = "v0.1/upload";

    /**
     * Sends a multipart form in which name, path and scope are RequestBody parts named by their
     * annotations. The file part has no name because a MultipartBody.Part already carries its own
     * name and file name, as Retrofit requires. scopeId travels as the session query parameter,
     * and Retrofit sets the multipart Content-Type with its boundary.
     */
    @Headers("Domain-Name:cs_server")
    @Multipart
    @POST(RequestCourseApi.PATH_UPLOAD_FILE)
    Observable<UploadFileBean> uploadFile(@Query("session") String scopeId,
                                          @Part("name") RequestBody uploadFileNameRequest,
                                          @Part("path") RequestBody uploadFilePath,
                                          @Part("scope") RequestBody scope,
                                          @Part MultipartBody.Part uploadFile);

    String PATH_TOP_SPEED_UPLOAD_FILE = "v0.1/dentries/actions/quick";

    /**
     * Posts a body built by the caller instead of the file bytes, with the same session query
     * parameter as uploadFile.
     */
    @Headers("Domain-Name:cs_server")
    @POST(RequestCourseApi.PATH_TOP_SPEED_UPLOAD_FILE)
    Observable<UploadFileBean> topSpeedUploadFile(@Query("session") String scopeId, @Body RequestBody body);

    /**
     * 创建动态资源数据库记录
     */
    String PATH_UPDATE_FILE_DB = "v0.6/{res_type}/{uuid}";

    /**
     * A POST to v0.6/{res_type}/{uuid} creates the record, with the bean serialized as the JSON
     * body by the configured converter.
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json"})
    @POST(RequestCourseApi.PATH_UPDATE_FILE_DB)
    Observable<String> createResourceDB(@Header("Authorization") String token,
                                        @Path("res_type") String res_type,
                                        @Path("uuid") String uuid,
                                        @Body UploadResPropertyBean uploadResPropertyBean);

    /**
     * A PATCH on the same path template as createResourceDB updates an existing record instead of
     * creating one.
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json"})
    @PATCH(RequestCourseApi.PATH_UPDATE_FILE_DB)
    Observable<String> updateResourceDB(@Header("Authorization") String token,
                                        @Path("res_type") String res_type,
                                        @Path("uuid") String uuid,
                                        @Body UploadResPropertyBean uploadResPropertyBean);

    /**
     * 动态资源添加文件
     */
    String PATH_ADD_FILE_DIR_RELATIONSHIP = "v1.0/edu_public/101ppt/network_disk/files";

    /**
     * auto_rename goes into the query string as the text true or false, and the body is a
     * RequestBody built by the caller.
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json"})
    @POST(RequestCourseApi.PATH_ADD_FILE_DIR_RELATIONSHIP)
    Observable<String> addFileDirRelationship(@Header("Authorization") String token,
                                              @Query("auto_rename") boolean auto_rename,
                                              @Body RequestBody body);

    /**
     * 保存一个动态资源到另一个分类或目录(复制一个文件)
     */
    String PATH_COPY_RESOURCE = "v0.6/{res_type}/{uuid}/actions/copy";

    /**
     * Each params entry becomes a query parameter of the copy action, and the request has no body.
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json"})
    @POST(RequestCourseApi.PATH_COPY_RESOURCE)
    Observable<String> copyResource(@Header("Authorization") String token,
                                    @Path("res_type") String res_type,
                                    @Path("uuid") String uuid,
                                    @QueryMap Map<String, String> params);

    /**
     * 推荐名（文件名或目录名在重名的情况下使用）
     */
    String PATH_GET_RECOMMEND_NAME = "v1.0/edu_public/101ppt/network_disk/files/recommend_name";

    /**
     * A GET with no body, made up only of the token header and the caller's query map.
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json"})
    @GET(RequestCourseApi.PATH_GET_RECOMMEND_NAME)
    Observable<String> getRecommendName(@Header("Authorization") String token,
                                        @QueryMap  Map<String, String> mapParams);

    /**
     * 获取动态资源的上传地址
     */
    String PATH_GET_UPFILE_ACCESS = "v0.6/{res_type}/none/uploadurl?renew=false";

    /**
     * The path constant already holds ?renew=false, and Retrofit appends the uid query after it.
     * For example, res_type coursewares and uid 42 give
     * v0.6/coursewares/none/uploadurl?renew=false&uid=42. This call authenticates with a bsyskey
     * header rather than Authorization.
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json"})
    @GET(RequestCourseApi.PATH_GET_UPFILE_ACCESS)
    Observable<UploadFileAccessBean> getUpFileAccess(@Header("bsyskey") String bsyskey,
                                                     @Path("res_type") String res_type,
                                                     @Query("uid") long userId);

}
