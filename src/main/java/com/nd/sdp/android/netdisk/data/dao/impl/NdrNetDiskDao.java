/*
 * Wraps the user's network-disk REST service in RxJava 1 Observables. Most methods call one
 * endpoint of the nested Retrofit interface through getService() and turn the returned NdrFileItem
 * data into FileItem objects with FileItemParser. The base URL, an extra interceptor and an
 * sdp-app-id header reach the Retrofit base class through the overridden hooks. Uploading takes a
 * separate path: uploadFile hands a local file to CSClient, and requestTokenInfo answers that
 * SDK's token requests. Both requestTokenInfo and copyToNetDisk post by hand with ClientResource
 * and a MAC authorization header. uploadFile consumes the UploadFileAccessBean that
 * getUpFileAccess produces, and its UploadFileBean is the input saveToNetDisk turns into a
 * network-disk entry.
 */
package com.nd.sdp.android.netdisk.data.dao.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.bean.ndr.NdrFileItem;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.sdp.android.netdisk.data.bean.DownloadInfo;
import com.nd.sdp.android.netdisk.data.bean.EntityList;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.MediaTypeCategory;
import com.nd.sdp.android.netdisk.data.bean.NetdiskFileBody;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.data.bean.UploadFileAccessBean;
import com.nd.sdp.android.netdisk.data.bean.UploadFileBean;
import com.nd.sdp.android.netdisk.data.bean.UserSpaceBean;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.parser.FileItemParser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.content.base.authorize.IGetToken;
import com.nd.smartcan.content.base.authorize.TokenInfo;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.CSClient;
import com.nd.smartcan.content.obj.bean.UploadRequest;
import com.nd.smartcan.content.obj.listener.IUploadProcessListener;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The type parameter makes getService() expose the NdrDaoService endpoints declared at the end of
 * the class. The methods here add argument defaults and response conversion on top of them.
 */
public class NdrNetDiskDao extends BaseRetrofitDao<NdrNetDiskDao.NdrDaoService> {

    /**
     * The same base URL also prefixes the hand-built URLs in copyToNetDisk and requestTokenInfo,
     * whose paths begin with "/". The Retrofit paths below have no leading slash.
     */
    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.NDR_USER_NETDISK);
    }

    /**
     * 获取个人网盘空间信息
     *
     * @return 网盘空间信息
     */
    public Observable<UserSpaceBean> getSpace() {
        // The user id is read when getSpace is called, not on subscription, and fills the
        // {user_id} path segment. The request therefore targets the account logged in at that
        // moment.
        return getService().getSpace(getCurrentUserId());
    }

    /**
     * 获取目录下所有的file和folder
     *
     * @param resourceId 资源id
     * @param limit      xxx:yyy
     *                   xxx=每页的数量，yyy起始页号
     * @param orderBy    order
     * @return 目录下所有的file和folder
     */
    public Observable<EntityList<FileItem>> getFileDirById(String resourceId, String limit, String orderBy, String scope) {
        // flatMap with Observable.just works as a plain map here: each server list is converted
        // once into an EntityList of FileItem, and request errors pass through to the subscriber
        // unchanged.
        return getService().getFileDirById(resourceId, limit, orderBy, scope)
                .flatMap(new Func1<NdrFileItem.NdrFileItemList, Observable<EntityList<FileItem>>>() {
                    @Override
                    public Observable<EntityList<FileItem>> call(NdrFileItem.NdrFileItemList ndrFileItemList) {
                        return Observable.just(FileItemParser.parse(ndrFileItemList));
                    }
                });
    }

    /**
     * 查询文件列表
     *
     * @param words              关键字/模糊查询
     *                           words = "key1 key2"，表示查询“key1”或“key2”
     * @param limit              xxx:yyy
     *                           xxx=每页的数量，yyy起始页号
     * @param orderBy            order
     * @param scope              范围
     * @param resourceTypesArray 资源类型列表
     * @return 文件列表
     */
    public Observable<EntityList<FileItem>> getFileListByKeyword(String words, String limit, String orderBy, String scope, List<String> resourceTypesArray) {
        // Retrofit sends a List query as one res_types parameter per element, so ["a", "b"]
        // becomes res_types=a&res_types=b, and a null list or null argument leaves its parameter
        // out. The result is converted as in getFileDirById.
        return getService().getFileListByKeyword(words, limit, orderBy, scope, resourceTypesArray)
                .flatMap(new Func1<NdrFileItem.NdrFileItemList, Observable<EntityList<FileItem>>>() {
                    @Override
                    public Observable<EntityList<FileItem>> call(NdrFileItem.NdrFileItemList ndrFileItemList) {
                        return Observable.just(FileItemParser.parse(ndrFileItemList));
                    }
                });
    }

    /**
     * 获取目录信息
     *
     * @param resourceId 资源id
     * @return 指定id的目录信息
     */
    public Observable<FileItem> getFolderById(String resourceId) {
        // Converts the single NdrFileItem returned by the folders endpoint; files are looked up
        // through a separate endpoint.
        return getService().getFolderById(resourceId)
                .flatMap(new Func1<NdrFileItem, Observable<FileItem>>() {
                    @Override
                    public Observable<FileItem> call(NdrFileItem ndrFileItem) {
                        return Observable.just(FileItemParser.parse(ndrFileItem));
                    }
                });
    }

    /**
     * 获取文件信息
     *
     * @param resourceId 资源id
     * @param isDef      是否获取第三方权限
     * @return 指定id的文件信息
     */
    public Observable<FileItem> getFileById(String resourceId, boolean isDef) {
        // isDef selects the endpoint variant whose literal Authorization header is "def" instead
        // of "user". The path and id query are the same, and both results are converted
        // identically.
        Observable<NdrFileItem> result = isDef ? getService().getFileByIdDef(resourceId) : getService().getFileById(resourceId);

        return result
                .flatMap(new Func1<NdrFileItem, Observable<FileItem>>() {
                    @Override
                    public Observable<FileItem> call(NdrFileItem ndrFileItem) {
                        return Observable.just(FileItemParser.parse(ndrFileItem));
                    }
                });
    }

    /**
     * 生成推荐名称,当名字重复时,推荐给用户一个新的名称
     *
     * @param parentId 父id
     * @param name     用户输入的名字
     * @return 生成推荐名称
     */
    public Observable<String> getRecommendName(String parentId, String name) {
        // No conversion: the response body is emitted as the String itself.
        return getService().getRecommendName(parentId, name);
    }

    /**
     * 创建文件夹
     *
     * @param body 文件夹信息
     * @return 创建后的文件夹信息
     */
    public Observable<FileItem> createFolder(NetdiskFileBody body) {
        // The body is sent as JSON, and the folder the server answers with is converted to
        // FileItem.
        return getService().createFolder(body)
                .flatMap(new Func1<NdrFileItem, Observable<FileItem>>() {
                    @Override
                    public Observable<FileItem> call(NdrFileItem ndrFileItem) {
                        return Observable.just(FileItemParser.parse(ndrFileItem));
                    }
                });
    }

    /**
     * 重命名
     *
     * @param body     修改后的名称、扩展名等信息
     *                 {"id":"4f395848-78d8-4444-b7d9-e33db96be049", "name":"xxx"}
     * @param isFolder true:目录，false:文件
     * @return 修改后的文件、目录信息
     */
    public Observable<FileItem> renameFile(NetdiskFileBody body, boolean isFolder) {
        // Files and folders have separate PATCH endpoints taking the same body, so isFolder has to
        // match the kind of item the body's id names.
        Observable<NdrFileItem> result = isFolder ? getService().renameFolder(body) : getService().renameFile(body);
        return result
                .flatMap(new Func1<NdrFileItem, Observable<FileItem>>() {
                    @Override
                    public Observable<FileItem> call(NdrFileItem ndrFileItem) {
                        return Observable.just(FileItemParser.parse(ndrFileItem));
                    }
                });
    }

    /**
     * 移动文件、目录
     *
     * @param body     移动的目的地{"new_parent_id":"e9c08779-2c3e-4a07-0f1e-e01fa007b361","resource_type":"101ppt.base.file","id":"4f395848-78d8-4444-b7d9-e33db96be049","new_container_id":"4b7062fd-7fe1-4e86-b1f6-04e1a514854d"}
     * @param isFolder true:目录，false:文件
     * @return 移动结果
     */
    public Observable<FileItem> moveFile(NetdiskFileBody body, boolean isFolder) {
        // As with renaming, isFolder only chooses between the files and folders move endpoints;
        // the body goes unchanged to either.
        Observable<NdrFileItem> result = isFolder ? getService().moveFolder(body) : getService().moveFile(body);
        return result
                .flatMap(new Func1<NdrFileItem, Observable<FileItem>>() {
                    @Override
                    public Observable<FileItem> call(NdrFileItem ndrFileItem) {
                        return Observable.just(FileItemParser.parse(ndrFileItem));
                    }
                });
    }

    /**
     * 删除文件、目录，退出共享目录
     *
     * @param resourceId file或者folder的id
     * @param isFolder   true:目录，false:文件
     * @return 删除结果
     */
    public Observable<FileItem> deleteFile(String resourceId, boolean clear, boolean isFolder) {
        // clear is forwarded as a boolean query flag to whichever endpoint isFolder selects. The
        // item in the DELETE response is converted like any other.
        Observable<NdrFileItem> result = isFolder ? getService().deleteFolder(resourceId, clear) : getService().deleteFile(resourceId, clear);
        return result
                .flatMap(new Func1<NdrFileItem, Observable<FileItem>>() {
                    @Override
                    public Observable<FileItem> call(NdrFileItem ndrFileItem) {
                        return Observable.just(FileItemParser.parse(ndrFileItem));
                    }
                });
    }

    /**
     * 获取上传文件访问凭证接口
     *
     * @param resourceId   资源id,可为空，代表新文件上传，新建；非空时，代表更新已存在文件
     * @param resourceType 资源类型:
     *                     "PPT/101ppt.base.file"
     *                     "101ppt/slide/normal"
     *                     "101ppt/slide_sample"
     *                     "101ppt/slide_temp"
     * @return uuid是上传文件时需要的文件资源id
     */
    public Observable<UploadFileAccessBean> getUpFileAccess(String resourceId, String resourceType) {
        // A null or empty id cannot form the {resource_id} path segment, so the literal "none" is
        // sent instead; the parameter's documentation defines that as the new-file case. Any other
        // id asks to update that existing file.
        resourceId = TextUtils.isEmpty(resourceId) ? "none" : resourceId;
        return getService().getUpFileAccess(resourceId, resourceType);
    }

    /**
     * 上传文件(独立的方式上传，该方法不适用存储到网盘使用，存储到网盘使用saveToNetDisk接口)
     *
     * @param sessionInfo 发送到服务器的文件信息
     * @param filePath    需要上传文件路径
     * @param listener    上传监听
     * @return 上传到服务器后的文件对象
     */
    public Observable<UploadFileBean> uploadFile(UploadFileAccessBean sessionInfo, String filePath, INetDiskDao.OnUploadListener listener) {
        // Existence is checked when uploadFile is called, not on subscription. For a missing file
        // the returned Observable just errors with a RuntimeException and nothing is uploaded.
        // Because the upload starts inside OnSubscribe, every subscription starts its own CSClient
        // upload.
        return FileUtils.isFileExist(filePath) ? Observable.create(new Observable.OnSubscribe<UploadFileBean>() {

            @Override
            public void call(final Subscriber<? super UploadFileBean> subscriber) {
                // 构建上传请求
                UploadRequest.UploadRequestBuilder request = UploadRequest.UploadRequestBuilder.anUploadRequestBuilder();
                String fileName = FileUtils.getFileName(filePath);
                // The remote path is the access bean's dist_path plus "/" and the file name. For
                // example, dist_path "/u/1" and a file name of "a.pptx" give "/u/1/a.pptx".
                String remotePath = sessionInfo.getDist_path() + "/" + fileName;
                // Local path, remote path and service name vary per call, while the cover flag and
                // scope value are fixed for every upload built here.
                request.withLocalPath(filePath)
                        .withCover(false)
                        .withRemotePath(remotePath) // 上传到服务器上的完整路径，含文件名
                        .withServiceName(sessionInfo.getService_name())
                        .withScope(1)
                        .withIGetToken(new IGetToken() {
                            @Override
                            public TokenInfo getToken(TokenType type, String path, String dentryId, String params) throws Exception {
                                return requestTokenInfo(type, path, dentryId, params);
                            }
                        });
                // A one-element array lets the anonymous listener read the task id that
                // CSClient.upload returns. The array is filled only after that call, so progress
                // reported before upload returns still sees the initial empty id.
                final String[] taskId = {""};
                taskId[0] = CSClient.upload(request.build(), new IUploadProcessListener() {

                    @Override
                    public void onNotifyProgress(String localPathxx, long soFarBytes, long totalBytes, float percent) {
                        if (listener != null) {
                            // Percent is computed in float and truncated by the int cast. For
                            // example, 512 of 2048 bytes gives 0.25 * 100 = 25, and 2047 of 2048
                            // gives 99.95, reported as 99, so 100 needs every byte.
                            listener.onProgress(taskId[0], localPathxx, (int) (soFarBytes * 1f / totalBytes * 100f), soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    public void onNotifySuccess(String filePath, Dentry dentry) {
                        try {
                            // The dentry is turned into JSON and read back by Gson as
                            // UploadFileBean, so only fields whose JSON names match the bean's are
                            // carried over.
                            String param = ClientResourceUtils.turnObjectToJsonParams(dentry);
                            Gson gson = new Gson();
                            final UploadFileBean fileBean = gson.fromJson(param, UploadFileBean.class);
                            // A null bean is passed to the listener as onPaused, and the callback
                            // returns before anything is emitted.
                            if (fileBean == null) {
                                if (listener != null) {
                                    listener.onPaused();
                                }
                                return;
                            }
                            // The bean and completion reach the subscriber on a worker of the
                            // shared network executor rather than on the SDK's callback thread.
                            // listener.onSuccess below runs on the callback thread, so the
                            // listener may hear of success before the subscriber receives the
                            // bean.
                            Schedulers.from(ExecutorsHelper.instance().getNetworkExecutor()).createWorker().schedule(new Action0() {
                                @Override
                                public void call() {
                                    subscriber.onNext(fileBean);
                                    subscriber.onCompleted();
                                }
                            });
                            if (listener != null) {
                                // The listener receives the raw JSON string rather than the parsed
                                // bean.
                                listener.onSuccess(param);
                            }
                        } catch (Exception e) {
                            // Conversion failures reach both the subscriber and the listener,
                            // subscriber first.
                            subscriber.onError(e);
                            if (listener != null) {
                                listener.onFailure(e);
                            }
                        }
                    }

                    @Override
                    public void onNotifyFail(String s, Exception e) {
                        // SDK upload failures are forwarded the same way, with the same ordering.
                        subscriber.onError(e);
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }
                });
            }

        }) : Observable.error(new RuntimeException(""));
    }

    /**
     * 从指定路径保存文件到网盘
     *
     * @param parentId          父级Id
     * @param resourceId        资源id
     * @param filename          文件名称，其中包含扩展名
     * @param resourceType      资源类型
     * @param mediaTypeCategory 媒体类型分类
     * @param fileBean          文件在服务器保存的信息
     * @return 保存到网盘后的文件对象
     */
    public Observable<String> saveToNetDisk(final String parentId, final String resourceId, final String filename, final ResourceType resourceType, final MediaTypeCategory mediaTypeCategory, final UploadFileBean fileBean) {
        // Starting from a dummy item defers building the body until subscription. An exception
        // thrown by a step, for example from a null resourceType, arrives as onError rather than
        // being thrown to the caller.
        return Observable.just("")
                .flatMap(new Func1<String, Observable<NdrFileItem>>() {
                    @Override
                    public Observable<NdrFileItem> call(String s) {
                        // The resource type's value string is re-parsed into the common SDK's
                        // NdrResourceType before FileItemParser assembles the item from the upload
                        // result.
                        NdrResourceType ndrResourceType = NdrResourceType.parse(resourceType.value);
                        NdrFileItem ndrFileItem = FileItemParser.createFileItem(resourceId, filename, ndrResourceType, mediaTypeCategory, fileBean);
                        return Observable.just(ndrFileItem);
                    }
                })
                .flatMap(new Func1<NdrFileItem, Observable<NdrFileItem>>() {
                    @Override
                    public Observable<NdrFileItem> call(NdrFileItem ndrFileItem) {
                        // A null or empty parentId is sent as "0", the same default copyToNetDisk
                        // applies to a missing parent.
                        return getService().saveToNetDisk(TextUtils.isEmpty(parentId) ? "0" : parentId, ndrFileItem);
                    }
                })
                .flatMap(new Func1<NdrFileItem, Observable<String>>() {
                    @Override
                    public Observable<String> call(NdrFileItem ndrFileItem) {
                        FileItem fileItem = FileItemParser.parse(ndrFileItem);
                        // The saved item is emitted as Gson JSON of the converted FileItem, not as
                        // an object, so callers must parse it back.
                        return Observable.just(new Gson().toJson(fileItem));
                    }
                });
    }

    /**
     * 从文档中心拷贝文件到指定文件夹
     *
     * @param parentId        父id
     * @param sourceId        源文件Id，必填
     * @param container       源文件所在Id，默认为0
     * @param renameFileName  重命名的文件名
     * @return 拷贝到指定文件夹结果
     */
    public Observable<FileItem> copyToNetDisk(String parentId, String sourceId, String container, String renameFileName) {
        // The fields are captured when the method is called. Empty parent and container ids both
        // fall back to "0", and rename_to is added only when a new name is given.
        Map<String, String> data = new HashMap<String, String>(3);
        data.put("parent_id", TextUtils.isEmpty(parentId) ? "0" : parentId);
        data.put("source_id", sourceId);
        data.put("source_container_id", TextUtils.isEmpty(container) ? "0" : container);
        if (!TextUtils.isEmpty(renameFileName)) {
            data.put("rename_to", renameFileName);
        }

        return Observable.just("")
                .flatMap(new Func1<String, Observable<NdrFileItem>>() {
                    @Override
                    public Observable<NdrFileItem> call(String s) {
                        // auto_rename is part of the URL string itself, and the Authorization
                        // value is computed from this same string and the POST method.
                        String tmpUrl = getBaseUrl() + "/v1.0/101ppt/network_disk/files/actions/copy" + "?auto_rename=true";
                        ClientResource clientResource = new ClientResource(tmpUrl);
                        String author = MacTokenUtils.getUserAuthorInThread(tmpUrl, "POST");
                        clientResource.addHeader("Authorization", author);
                        clientResource.addHeader("sdp-app-id", CommonSdkConstant.mSdpId);

                        clientResource.addField(data);
                        String result;
                        Observable<NdrFileItem> observable;
                        try {
                            // The post blocks the subscribing thread, since no scheduler is
                            // applied in this chain; callers choose the thread through
                            // subscribeOn.
                            result = clientResource.post();
                            observable = Observable.just(new Gson().fromJson(result, NdrFileItem.class));
                        } catch (ResourceException e) {
                            e.printStackTrace();
                            // A ResourceException is printed and turned into a null item, as is an
                            // empty response body, which Gson reads as null. The next step maps
                            // that null into a RuntimeException with the message "copy error".
                            observable = Observable.just(null);
                        }
                        return observable;
                    }
                })
                .flatMap(new Func1<NdrFileItem, Observable<FileItem>>() {
                    @Override
                    public Observable<FileItem> call(NdrFileItem ndrFileItem) {
                        return ndrFileItem == null ? Observable.error(new RuntimeException("copy error")) : Observable.just(FileItemParser.parse(ndrFileItem));
                    }
                });
    }

    /**
     * 获取文件下载地址
     *
     * @param resourceId 资源id
     * @param isDef      是否获取第三方权限
     *                   false 获取自己需要的下载token
     *                   true 获取外部系统的下载token
     * @return 文件下载信息
     */
    public Observable<DownloadInfo> getDownloadInfo(String resourceId, boolean isDef) {
        // Both variants request the same downloadurl path with the same id; they differ only in
        // the literal Authorization header, "def" versus "user".
        return isDef ? getService().getDownloadInfoDef(resourceId) : getService().getDownloadInfo(resourceId);
    }

    @Override
    protected List<Interceptor> getInterceptorList() {
        // An anonymous ArrayList subclass with an instance initializer holds the single
        // BaseUrlConfigInterceptor. That interceptor is created from the context stored in
        // CommonSdkConstant each time this hook runs.
        return new ArrayList<Interceptor>(1) {
            {
                add(new BaseUrlConfigInterceptor(CommonSdkConstant.mContext));
            }
        };
    }

    /**
     * 获取当前登录的用户id
     *
     * @return 当前登录的用户id
     */
    protected long getCurrentUserId() {
        // Read from UCManager on every call, so getSpace and requestTokenInfo both use whichever
        // user is logged in when they run.
        return UCManager.getInstance().getCurrentUserId();
    }

    /**
     * Fetches one storage token synchronously for the upload SDK and blocks the calling thread
     * throughout. It posts the token type, current user id, optional path and dentry id, fixed
     * role and scope fields, and the SDK's params string. It then binds the reply's token_param
     * object to TokenInfo, and returns null when the post throws ResourceException or binding
     * throws IOException.
     */
    public TokenInfo requestTokenInfo(IGetToken.TokenType tokenType, String path, String dentry, String scope) {
        String url = getBaseUrl() + "/v1.0/101ppt/network_disk/files/token";
        ClientResource clientResource = new ClientResource(url);
        // The Authorization value is computed for this exact URL and the POST method, and the app
        // id header matches the one getHeader adds to Retrofit calls.
        String author = MacTokenUtils.getUserAuthorInThread(url, "POST");
        clientResource.addHeader("Authorization", author);
        clientResource.addHeader("sdp-app-id", CommonSdkConstant.mSdpId);

        Map<String, String> data = new HashMap<String, String>();
        data.put("token_type", tokenType.toString());
        long userId = getCurrentUserId();
        data.put("user_id", userId + "");
        // path and dentry_id are sent only when non-empty, while params is put as received,
        // including null.
        if (!TextUtils.isEmpty(path)) {
            data.put("path", path);
        }
        if (!TextUtils.isEmpty(dentry)) {
            data.put("dentry_id", dentry);
        }
        data.put("role", "user");
        data.put("scope", "1");
        data.put("params", scope);

        clientResource.addField(data);
        String result = null;
        TokenInfo tokenInfo = null;

        try {
            result = clientResource.post();
            // fastjson pulls out the nested token_param object and serializes it back to text so
            // that JsonUtils can bind it to TokenInfo. Other fields of the reply are ignored.
            JSONObject jsonObject = JSON.parseObject(result);
            result = jsonObject.getJSONObject("token_param").toJSONString();
            tokenInfo = JsonUtils.json2pojo(result, TokenInfo.class);

        } catch (ResourceException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tokenInfo;
    }

    @Override
    protected Map<String, String> getHeader(Request request) {
        // A new map holding only sdp-app-id is built for each request. The request itself is not
        // consulted, so every Retrofit call gets the same value.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("sdp-app-id", CommonSdkConstant.mSdpId);
        return headers;
    }

    /**
     * Retrofit declarations for the network-disk endpoints, used through getService(). Each
     * carries JSON Accept and Content-Type headers and a literal Authorization header: "user" for
     * most, "def" for the two third-party variants. Paths are relative, with no leading slash.
     */
    interface NdrDaoService {
        /**
         * 获取个人网盘空间信息
         *
         * @param uId 用户id
         * @return 网盘空间信息
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @GET("v1.0/101ppt/network_disk/users/{user_id}")
        Observable<UserSpaceBean> getSpace(@Path("user_id") long uId);

        /**
         * 获取目录下所有的file和folder
         *
         * @param resourceId 资源id
         * @param limit      xxx:yyy
         *                   xxx=每页的数量，yyy起始页号
         * @param orderBy    order:+id、-id、+name、-name、
         *                       +create_at、-create_at、+size、-size
         * @return 指定目录下所有的file和folder
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @GET("v1.0/101ppt/network_disk/actions/list")
        Observable<NdrFileItem.NdrFileItemList> getFileDirById(@Query("id") String resourceId, @Query("$limit") String limit, @Query("$orderby") String orderBy, @Query("scope") String scope);

        /**
         * 查询文件列表
         *
         * @param words         关键字/模糊查询
         *                      words = "key1 key2"，表示查询“key1”或“key2”
         * @param limit         xxx:yyy
         *                      xxx=每页的数量，yyy起始页号
         * @param orderBy       order:+id、-id、+name、-name、
         *                          +create_at、-create_at、+size、-size
         * @param scope         范围
         * @param resourceTypes 资源类型列表
         * @return 文件列表
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @GET("v1.0/101ppt/network_disk/actions/query")
        Observable<NdrFileItem.NdrFileItemList> getFileListByKeyword(@Query("words") String words, @Query("$limit") String limit, @Query("$orderby") String orderBy, @Query("scope") String scope, @Query("res_types") List<String> resourceTypes);

        /**
         * 获取目录信息
         *
         * @param resourceId 资源id
         * @return 指定id的目录信息
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @GET("v1.0/101ppt/network_disk/folders")
        Observable<NdrFileItem> getFolderById(@Query("id") String resourceId);

        /**
         * 获取文件信息
         *
         * @param resourceId 资源id
         * @return 指定id的文件信息
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @GET("v1.0/101ppt/network_disk/files")
        Observable<NdrFileItem> getFileById(@Query("id") String resourceId);

        /**
         * 获取文件信息
         *
         * @param resourceId 资源id
         * @return 指定id的文件信息
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:def"})
        @GET("v1.0/101ppt/network_disk/files")
        Observable<NdrFileItem> getFileByIdDef(@Query("id") String resourceId);

        /**
         * 生成推荐名称, 当名字重复时,推荐给用户一个新的名称
         *
         * @param parentId 父id
         * @param name     用户输入的名字
         * @return 生成推荐名称
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @GET("v1.0/101ppt/network_disk/files/recommend_name")
        Observable<String> getRecommendName(@Query("parent_id") String parentId, @Query("name") String name);

        /**
         * 创建文件夹
         *
         * @param body 文件夹信息
         * @return 创建后的文件夹信息
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @POST("v1.0/101ppt/network_disk/folders")
        Observable<NdrFileItem> createFolder(@Body NetdiskFileBody body);

        /**
         * 重命名文件
         *
         * @param body 修改后的名称、扩展名等信息
         *             {"id":"4f395848-78d8-4444-b7d9-e33db96be049", "name":"xxx"}
         * @return 修改后的目录、文件信息
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @PATCH("v1.0/101ppt/network_disk/files")
        Observable<NdrFileItem> renameFile(@Body NetdiskFileBody body);

        /**
         * 重命名文件夹
         *
         * @param body 修改后的名称、扩展名等信息
         *             {"id":"4f395848-78d8-4444-b7d9-e33db96be049", "name":"xxx"}
         * @return 修改后的目录、文件信息
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @PATCH("v1.0/101ppt/network_disk/folders")
        Observable<NdrFileItem> renameFolder(@Body NetdiskFileBody body);

        /**
         * 移动文件
         *
         * @param body 移动的目的地{"new_parent_id":"e9c08779-2c3e-4a07-0f1e-e01fa007b361","resource_type":"101ppt.base.file","id":"4f395848-78d8-4444-b7d9-e33db96be049","new_container_id":"4b7062fd-7fe1-4e86-b1f6-04e1a514854d"}
         * @return 移动结果
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @PATCH("v1.0/101ppt/network_disk/files/actions/move")
        Observable<NdrFileItem> moveFile(@Body NetdiskFileBody body);

        /**
         * 移动目录
         *
         * @param body 移动的目的地{"new_parent_id":"e9c08779-2c3e-4a07-0f1e-e01fa007b361","resource_type":"101ppt.base.file","id":"4f395848-78d8-4444-b7d9-e33db96be049","new_container_id":"4b7062fd-7fe1-4e86-b1f6-04e1a514854d"}
         * @return 移动结果
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @PATCH("v1.0/101ppt/network_disk/folders/actions/move")
        Observable<NdrFileItem> moveFolder(@Body NetdiskFileBody body);

        /**
         * 删除、退出共享文件
         *
         * @param resourceId 资源id
         * @return 删除结果
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @DELETE("v1.0/101ppt/network_disk/files")
        Observable<NdrFileItem> deleteFile(@Query("id") String resourceId, @Query("clear") boolean clear);

        /**
         * 删除、退出共享文件夹
         *
         * @param resourceId 资源id
         * @return 删除结果
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @DELETE("v1.0/101ppt/network_disk/folders")
        Observable<NdrFileItem> deleteFolder(@Query("id") String resourceId, @Query("clear") boolean clear);

        /**
         * 获取上传文件访问凭证和生成用于上传到网盘的资源id
         *
         * @param remoteId     远程id，服务器的id
         * @param resourceType 资源类型:
         *                     "PPT/101ppt.base.file"
         *                     "101ppt/slide/normal"
         *                     "101ppt/slide_sample"
         *                     "101ppt/slide_temp"
         * @return 返回上传文件访问凭证
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @GET("v1.0/101ppt/network_disk/files/{resource_id}/uploadurl")
        Observable<UploadFileAccessBean> getUpFileAccess(@Path("resource_id") String remoteId, @Query("resource_type_code") String resourceType);

        /**
         * 从指定路径保存文件到网盘
         *
         * @param parentId 父级id，可以为空，默认为0
         * @param body     body，要保存到网盘的详细信息
         * @return 要保存到网盘的详细信息, 表示信息为保存成功的详细信息
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @POST("v1.0/101ppt/network_disk/files/meta")
        Observable<NdrFileItem> saveToNetDisk(@Query("parent_id") String parentId, @Body NdrFileItem body);

        /**
         * 从文档中心拷贝文件到指定文件夹下
         *
         * @param data parent_id、source_id(必填)、source_container_id、rename_to
         * @return 拷贝到指定文件夹结果
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @POST("v1.0/101ppt/network_disk/files/actions/copy?auto_rename=true")
        Observable<NdrFileItem> copyToNetDisk(@Body Map<String, String> data);

        /**
         * 获取文件下载地址
         *
         * @param resourceId 资源id
         * @return 文件下载信息
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:user"})
        @GET("v1.0/101ppt/network_disk/files/downloadurl")
        Observable<DownloadInfo> getDownloadInfo(@Query("id") String resourceId);

        /**
         * 获取文件下载地址
         *
         * @param resourceId 资源id
         * @return 文件下载信息
         */
        @Headers({"Accept:application/json", "Content-Type:application/json", "Authorization:def"})
        @GET("v1.0/101ppt/network_disk/files/downloadurl")
        Observable<DownloadInfo> getDownloadInfoDef(@Query("id") String resourceId);
    }
}
