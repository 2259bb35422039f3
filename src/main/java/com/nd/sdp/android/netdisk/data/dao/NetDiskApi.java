/*
 * Describes the net-disk HTTP endpoints for Retrofit: each method's annotations give the verb, a
 * relative path built from the constants below, fixed headers, and how arguments become path
 * segments, query parameters or a body. Each call comes back as an rx Observable. Two path
 * families exist, the v1.0 network_disk routes and the v0.6 resource routes, plus one v0.1 route
 * for quick upload. Most calls send the literal header Authorization:user.
 * getDownloadUrlByResIdDef and getFileByIdDef send Authorization:def on the same paths,
 * getUpFileAccess sends a bsyskey header and no Authorization, and topSpeedUploadFile sends only a
 * Domain-Name header.
 */
package com.nd.sdp.android.netdisk.data.dao;

import com.nd.sdp.android.netdisk.data.bean.DownloadInfo;
import com.nd.sdp.android.netdisk.data.bean.EntityList;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.FileItemDetail;
import com.nd.sdp.android.netdisk.data.bean.NetdiskFileBody;
import com.nd.sdp.android.netdisk.data.bean.UploadFileAccessBean;
import com.nd.sdp.android.netdisk.data.bean.UploadFileBean;
import com.nd.sdp.android.netdisk.data.bean.UploadResPropertyBean;
import com.nd.sdp.android.netdisk.data.bean.UserSpaceBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface NetDiskApi {
    String GET = "GET";
    String POST = "POST";
    String PATCH = "PATCH";
    String DELETE = "DELETE";

    /**
     * NETDISK_V1 ends in a slash, so paths append straight to it; for example, PATH_GET_FILES
     * becomes v1.0/edu_public/101ppt/network_disk/files. NETDISK_V06 has no trailing slash, so its
     * paths start with one, as in v0.6/{res_type}/{uuid}. No path begins with a slash, so Retrofit
     * resolves each one against the base URL rather than the host root.
     */
    String NETDISK_V1 = "v1.0/" + "edu_public/101ppt/network_disk/";
    /**
     * Besides the constants, getNetDiskDetail builds its path inline from this prefix. It fixes
     * custom=ppts and include=TI,LC,CG in the URL and appends one rid parameter per list element,
     * giving for example rid=a&rid=b.
     */
    String NETDISK_V06 = "v0.6";

    /**
     * Matches the value of the Domain-Name header written as a literal on topSpeedUploadFile, so a
     * change here does not reach that header.
     */
    String CS_SERVER = "cs_server";

    /**
     * These repeat the tenant and business segments typed directly into NETDISK_V1, which does not
     * read them, so changing them leaves every v1.0 path as it is.
     */
    String BIZ_NAME = "101ppt";
    String TENANT_NAME = "edu_public";

    /**
     * The {user_id} placeholder is filled from the long userId of initPersonalCloud.
     */
    String PATH_INIT_PERSONAL_CLOUD = NETDISK_V1 + "users/{user_id}/actions/init";  // 为教师、企业用户或组织初始化专属空间

    /**
     * PATH_ADD_FILE_DIR_RELATIONSHIP and PATH_GET_FILES are the same URL, and only the verb tells
     * them apart: POST for addFileDirRelationship, GET for getFileById and getFileByIdDef.
     */
    String PATH_ADD_FILE_DIR_RELATIONSHIP = NETDISK_V1 + "files";  // 将公共资源存入网络硬盘

    String PATH_GET_FILES = NETDISK_V1 + "files";

    /**
     * Shared by createResourceDB (POST) and updateResourceDB (PATCH); both fill {res_type} and
     * {uuid}, so a create call also needs the uuid up front.
     */
    String PATH_UPDATE_FILE_DB = NETDISK_V06 + "/{res_type}/{uuid}"; // 更新资源数据

    /**
     * The path already carries renew=false, so Retrofit appends the uid query with an ampersand,
     * giving for example v0.6/{res_type}/none/uploadurl?renew=false&uid=42.
     */
    String PATH_GET_UPFILE_ACCESS = NETDISK_V06 + "/{res_type}/none/uploadurl?renew=false"; // 申请文件上传地址

    /**
     * copyResource posts here with no body, and every option travels in the query map.
     */
    String PATH_COPY_RESOURCE = NETDISK_V06 + "/{res_type}/{uuid}/actions/copy"; // 文件拷贝

    String PATH_GET_DOWNLOAD_URL_BY_ID = NETDISK_V1 + "files/downloadurl"; // 获取文件下载信息
    String PATH_GET_ARCHIVE_INFO_BY_ID = NETDISK_V06 + "/{resType}/{uuid}/archiveinfo"; // 获取解压缩的下载url

    /**
     * Create (POST), rename (PATCH), get (GET) and delete (DELETE) all share this folders URL.
     */
    String PATH_CREATE_FOLDER = NETDISK_V1 + "folders"; // 创建文件夹

    String PATH_RENAME_FOLDER = NETDISK_V1 + "folders";
    /**
     * Renaming and deleting files share the files URL with PATH_GET_FILES, and only PATCH, DELETE
     * and GET split them.
     */
    String PATH_RENAME_FILE = NETDISK_V1 + "files";

    String PATH_GET_FOLDER = NETDISK_V1 + "folders";

    /**
     * Both delete calls pass ids through a query map, since these DELETE requests carry no body.
     */
    String PATH_DELETE_FOLDER = NETDISK_V1 + "folders";

    String PATH_DELETE_FILE = NETDISK_V1 + "files";

    /**
     * getFileDirById takes all of its values from an ordinary query map, which Retrofit
     * URL-encodes.
     */
    String PATH_GET_NETDISK_DIR_LIST = NETDISK_V1 + "actions/list";

    /**
     * getFileListByKeyword declares its query map encoded, so Retrofit sends the values as given.
     * A keyword with spaces or non-ASCII characters must already be percent-encoded by the caller,
     * or it reaches the server malformed.
     */
    String PATH_GET_NETDISK_FILE_LIST = NETDISK_V1 + "actions/query";

    String PATH_MOVE_FILE = NETDISK_V1 + "files/actions/move";
    /**
     * Files and folders are moved through separate URLs, both by PATCH with a NetdiskFileBody.
     */
    String PATH_MOVE_FOLDER = NETDISK_V1 + "folders/actions/move";

    /**
     * This path sits outside both prefixes; topSpeedUploadFile sends the session as a query and
     * the body as a raw RequestBody that the caller has to build.
     */
    String PATH_TOP_SPEED_UPLOAD_FILE = "v0.1/dentries/actions/quick"; // 秒传


    /**
     * getRecommendName passes its inputs in a query map and reads the reply as a String.
     */
    String PATH_GET_RECOMMEND_NAME = NETDISK_V1 + "files/recommend_name";

    /**
     * 为教师、企业用户或组织初始化专属空间
     *
     * @param userId 用户id
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @POST(PATH_INIT_PERSONAL_CLOUD)
    Observable<UserSpaceBean> initPersonalCloud(
            @Path("user_id") long userId);

    /**
     * 创建网络硬盘资源数据
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @POST(PATH_UPDATE_FILE_DB)
    Observable<String> createResourceDB(@Path("res_type") String resType,
                                        @Path("uuid") String resId,
                                        @Body UploadResPropertyBean mBean);

    /**
     * 更新网络硬盘数据
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @PATCH(PATH_UPDATE_FILE_DB)
    Observable<String> updateResourceDB(@Path("res_type") String resType,
                                        @Path("uuid") String resId,
                                        @Body UploadResPropertyBean mBean);

    /**
     * 将公共资源存入网络硬盘
     *
     * @param autoRename   自动解决Query(文件/文件夹)名字相同的问题,如果同目录下文件重名
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @POST(PATH_ADD_FILE_DIR_RELATIONSHIP)
    Observable<String> addFileDirRelationship(@Query("auto_rename") boolean autoRename,
                                              @Body RequestBody relationBean);

    /**
     * 申请文件上传地址
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json"})
    @GET(PATH_GET_UPFILE_ACCESS)
    Observable<UploadFileAccessBean> getUpFileAccess(@Header("bsyskey") String sysKey,
                                                     @Path("res_type") String resType,
                                                     @Query("uid") long userId);

    /**
     * 文件秒传,文件MD5校验
     */
    @Headers("Domain-Name:cs_server")
    @POST(PATH_TOP_SPEED_UPLOAD_FILE)
    Observable<UploadFileBean> topSpeedUploadFile(@Query("session") String db_session_url,
                                                  @Body RequestBody relationBean);

    /**
     * 拷贝资源
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @POST(PATH_COPY_RESOURCE)
    Observable<String> copyResource(@Path("res_type") String resType,
                                    @Path("uuid") String resId,
                                    @QueryMap Map<String, String> queryParams);

    /**
     * 获取文件下载信息
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @GET(PATH_GET_DOWNLOAD_URL_BY_ID)
    Observable<DownloadInfo> getDownloadUrlByResId(@Query("id") String ResId);

    /**
     * 获取文件下载信息
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:def"})
    @GET(PATH_GET_DOWNLOAD_URL_BY_ID)
    Observable<DownloadInfo> getDownloadUrlByResIdDef(@Query("id") String resId);

    /**
     * 获取解压缩的下载url
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @GET(PATH_GET_ARCHIVE_INFO_BY_ID)
    Observable<DownloadInfo> getArchiveInfoByResId(@Path("resType") String resType,
                                                   @Path("uuid") String resId,
                                                   @Query("uid") String uid);

    /**
     * 创建网络硬盘文件夹
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @POST(PATH_CREATE_FOLDER)
    Observable<FileItem> postCreateFolder(@Body NetdiskFileBody relationBean);

    /**
     * 移动文件夹
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @PATCH(PATH_MOVE_FOLDER)
    Observable<FileItem> patchFolderMove(@Body NetdiskFileBody relationBean);

    /**
     * 重命名网络硬盘文件夹
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @PATCH(PATH_RENAME_FOLDER)
    Observable<FileItem> patchFolderRename(@Body NetdiskFileBody relationBean);

    /**
     * 重命名网络硬盘文件
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @PATCH(PATH_RENAME_FILE)
    Observable<FileItem> patchFileRename(@Body NetdiskFileBody relationBean);

    /**
     * 获取文件夹信息
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @GET(PATH_GET_FOLDER)
    Observable<FileItem> getFolder(@Query("id") String mFolderId);

    /**
     * 删除文件夹
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @DELETE(PATH_DELETE_FOLDER)
    Observable<FileItem> delFolders(@QueryMap Map<String, String> map);

    /**
     * 删除文件
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @DELETE(PATH_DELETE_FILE)
    Observable<FileItem> delFile(@QueryMap Map<String, String> map);

    /**
     * 查询目录下文件列表
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @GET(PATH_GET_NETDISK_DIR_LIST)
    Observable<EntityList<FileItem>> getFileDirById(@QueryMap Map<String, String> queryParams);

    /**
     * 按关键字查询文件列表
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @GET(PATH_GET_NETDISK_FILE_LIST)
    Observable<EntityList<FileItem>> getFileListByKeyword(
            @QueryMap(encoded = true) Map<String, String> queryParams);

    /**
     * 移动文件
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @PATCH(PATH_MOVE_FILE)
    Observable<FileItem> patchFileMove(@Body NetdiskFileBody relationBean);

    /**
     * 获取文件信息
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @GET(PATH_GET_FILES)
    Observable<FileItem> getFileById(@Query("id") String id);

    /**
     * 获取文件信息
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:def"})
    @GET(PATH_GET_FILES)
    Observable<FileItem> getFileByIdDef(@Query("id") String id);

    /**
     * 获取推荐的文件名
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @GET(PATH_GET_RECOMMEND_NAME)
    Observable<String> getRecommendName(@QueryMap Map<String, String> queryParams);


    /**
     * 获取资源详情
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @GET(NETDISK_V06 + "/{res_type}/list?custom=ppts&include=TI,LC,CG")
    Observable<Map<String, FileItemDetail>> getNetDiskDetail(@Path("res_type") String resType,
                                                             @Query("rid") List<String> resIds);
}
