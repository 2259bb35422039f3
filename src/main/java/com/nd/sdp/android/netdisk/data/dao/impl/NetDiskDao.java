/*
 * Wraps the personal cloud-disk REST service as RxJava observables for listing, searching,
 * renaming, moving, deleting, copying and uploading resources, and chains those calls into two
 * sync flows. Most methods only build query maps or JSON bodies and return the service observable
 * unsubscribed, so no request starts until the caller subscribes. For a local file,
 * syncLocalResourceToNetDisk runs these steps in order: check free space, ask for a recommended
 * name, get or reuse an upload session, try an md5-based instant upload, fall back to a full
 * upload, create the resource metadata record, then link it into a folder. For an online resource,
 * syncOnlineResourceToNetDisk checks space, copies the resource, optionally retitles it, then
 * links it. Upload sessions are cached per record id in a lazily created CSSessionManager, which
 * is shared by every sync run on this instance.
 */
package com.nd.sdp.android.netdisk.data.dao.impl;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.utils.RespLogUtils;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.DownloadInfo;
import com.nd.sdp.android.netdisk.data.bean.EntityList;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.FileItemDetail;
import com.nd.sdp.android.netdisk.data.bean.MediaTypeCategory;
import com.nd.sdp.android.netdisk.data.bean.MediaTypeCode;
import com.nd.sdp.android.netdisk.data.bean.NetdiskFileBody;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.data.bean.UploadFileAccessBean;
import com.nd.sdp.android.netdisk.data.bean.UploadFileBean;
import com.nd.sdp.android.netdisk.data.bean.UploadResPropertyBean;
import com.nd.sdp.android.netdisk.data.bean.UserSpaceBean;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.dao.NetDiskSyncException;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.util.CommonUtils;
import com.nd.sdp.android.netdisk.util.Md5CompactUtil;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.ExtendUploadData;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网盘相关接口
 */
public class NetDiskDao extends NetDiskBaseDao implements INetDiskDao {

    /** 我的云盘根目录 */
    public static final String ROOT_DIR_ID = "0";
    /** 生命周期业务key，获取上传会话时使用 */
    String LIFE_CYCLE_BSY_KEY = "YOUR_LIFE_CYCLE_BSY_KEY";

    /**
     * Created on the first local sync call and reused afterwards; it caches upload-session info
     * keyed by record id, so an interrupted upload for the same record can resume with the same
     * session and uuid.
     */
    private CSSessionManager mCSSessionManager;

    public NetDiskDao() {
        // Every new DAO turns response logging off through RespLogUtils, so response bodies are
        // not logged while requests run through this class.
        RespLogUtils.setIsOpen(false);
    }

    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.NETWORK_DISK_RES_HOST);
    }

    /**
     * 初始化个人网盘
     *
     * @return
     */
    @Override
    public Observable<UserSpaceBean> initPersonalCloud() {
        // Its result is the user's space record; both sync flows subtract used space from capacity
        // to decide whether the upload or copy may go ahead.
        return getService().initPersonalCloud(getCurrentUserId());
    }

    /**
     * 根据文件夹id，获取文件夹列表
     *
     * @param dirId
     * @param orderby
     * @param limit 分页大小
     * @return
     */
    @Override
    public Observable<EntityList<FileItem>> getFileDir(String dirId, String orderby, String limit, String scope) {
        // Keys are the literal query-parameter names the service expects, including the
        // "$"-prefixed paging and ordering options.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", dirId);
        paramMap.put("$orderby", orderby);
        paramMap.put("$limit", limit);
        paramMap.put("scope", scope);

        Map<String, Boolean> decodeParamMap = new HashMap<>();
        for (final String key : paramMap.keySet()) {
            if (key.equals("$orderby")) {
                decodeParamMap.put(key, false);
            } else {
                decodeParamMap.put(key, true);
            }
        }
        // Only paramMap is sent; the values are passed to the service as given, with no encoding
        // done here.
        return getService().getFileDirById(paramMap);
    }

    /**
     * 根据关键字搜索
     *
     * @param words
     * @param orderby
     * @param limit 分页大小
     * @param categorys ：搜索资源类型名列表
     * @return
     */
    @Override
    public Observable<EntityList<FileItem>> getFileListByKeyword(String words, String orderby, String limit,
            List<String> categorys, String scope) {
        // An IdentityHashMap compares keys by reference, which lets the same parameter name appear
        // more than once, giving one "category" entry per requested category in the query.
        Map<String, String> paramMap = new IdentityHashMap<>();
        paramMap.put("$limit", limit);
        paramMap.put("scope", scope);
        if (!CollectionUtils.isEmpty(categorys)) {
            for (final String category : categorys) {
                // A fresh String object is needed for each entry; reusing the interned literal
                // would make every category share one identity key, and only the last one would
                // survive.
                paramMap.put(new String("category"), category);
            }
        } else {
            // With no category filter, a single empty category parameter is still sent, so the
            // query always contains that key.
            paramMap.put("category", "");
        }

        // URLEncoder turns spaces into "+", while Uri.encode turns them into "%20"; the two fields
        // are therefore encoded differently before the service sends them.
        try {
            paramMap.put("words", URLEncoder.encode(words, "utf-8"));
            paramMap.put("$orderby", Uri.encode(orderby));
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the error is only logged and the request goes ahead without the
            // entries that had not yet been added.
            Log.e(TAG, "getFileListByKeyword", e);
        }
        return getService().getFileListByKeyword(paramMap);
    }

    /**
     * 拷贝资源
     *
     * @param uuid
     * @param resType
     * @param params : include:TI 标引信息 LC 生命周期 EDU 扩展信息 CG 版权 CR 协作人 to 指定用户转入用户指定云盘
     * @return
     */
    @Override
    public Observable<String> copyResource(String uuid, String resType, Map<String, String> params) {
        // The service call takes the resource type first and the uuid second, the reverse of this
        // method's parameter order.
        return getService().copyResource(resType, uuid, params);
    }


    /**
     * 更新资源属性
     *
     * @param uuid
     * @param resType
     * @param info
     * @return
     */
    @Override
    public Observable<String> updateResourceDB(String uuid, String resType, UploadResPropertyBean info) {
        return getService().updateResourceDB(resType, uuid, info);
    }

    /**
     * 添加文件夹与资源关系
     *
     * @param resId
     * @param resType
     * @return
     */
    @Override
    public Observable<String> addFileDirRelationship(String resId, String resType, boolean autoRename) {
        // Links the resource under the root folder id "0".
        return addFileDirRelationship(ROOT_DIR_ID, resId, resType, autoRename);
    }

    @Override
    public Observable<String> addFileDirRelationship(String parentId, String resId, String resType, boolean autoRename) {
        // Starting from just("") and flatMapping defers building the JSON body and issuing the
        // request until subscription, so the work runs on whatever scheduler the subscriber
        // chooses.
        return Observable.just("")
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        JSONObject json = new JSONObject();
                        json.put("parent_id", parentId);
                        json.put("res_id", resId);
                        json.put("res_type", resType);
                        // The body has three fields, parent_id, res_id and res_type; autoRename
                        // travels separately as a service argument, not inside the JSON.
                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
                        return getService().addFileDirRelationship(autoRename, body);
                    }
                });
    }

    @Override
    public Observable<String> getRecommendName(String parentId, String fileName) {
        Map<String, String> params = new HashMap<>(2);
        // A null or empty parent falls back to the root folder id, and the name is passed through
        // FileUtils.formatFileName before being sent; the sync flow later reads "recommend_name"
        // from the JSON reply.
        params.put("parent_id", TextUtils.isEmpty(parentId) ? ROOT_DIR_ID : parentId);
        params.put("name", FileUtils.formatFileName(fileName));
        return getService().getRecommendName(params);
    }

    @Override
    public Observable<UploadFileAccessBean> getUploadFileAccess(String resType) {
        // The response supplies the session id, the uuid that becomes the new resource's
        // identifier and the destination path; the local sync flow caches it per record id.
        return getService().getUpFileAccess(LIFE_CYCLE_BSY_KEY, resType, getCurrentUserId());
    }

    /**
     * 对文件md5计算后，上传用于获取是否是秒传
     *
     * @param session
     * @param filePath
     * @param uploadPath
     * @return
     */
    @Override
    public Observable<UploadFileBean> topSpeedUploadFile(String session, String filePath, String uploadPath) {
        Observable<UploadFileBean> stringObservable;
        // A missing local file skips the request and emits a single null item instead of an error.
        if (FileUtils.isFileExist(filePath)) {
            JSONObject json = new JSONObject();
            json.put("path", uploadPath);
            json.put("name", FileUtils.getFileName(filePath));
            json.put("scope", 1);

            // If hashing fails, md5 stays an empty string and the request is still sent with it.
            String md5 = "";
            try {
                md5 = Md5CompactUtil.getHash(filePath);
            } catch (Exception ignored) {
            }

            json.put("md5", md5);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());

            // The local sync flow treats any error from this call as "no instant upload possible"
            // and switches to uploadFile through onErrorResumeNext.
            stringObservable = getService().topSpeedUploadFile(session, body);
        } else {
            stringObservable = Observable.just(null);
        }
        return stringObservable;
    }

    /**
     * 创建资源属性
     *
     * @param resType
     * @param info
     * @return
     */
    @Override
    public Observable<String> createResourceDB(String resType, UploadResPropertyBean info) {
        // The record is created under the identifier already stored in the bean, which in the
        // local sync flow is the upload session's uuid.
        return getService().createResourceDB(resType, info.getIdentifier(), info);
    }

    /**
     * 获取下载信息
     *
     * @param id
     * @return
     */
    @Override
    public Observable<DownloadInfo> getDownloadUrlByResId(String id) {
        return getService().getDownloadUrlByResId(id);
    }

    /**
     * 获取下载信息
     *
     * @param id
     * @return
     */
    @Override
    public Observable<DownloadInfo> getDownloadUrlByResIdDef(String id) {
        return getService().getDownloadUrlByResIdDef(id);
    }

    @Override
    public Observable<DownloadInfo> getArchiveInfoByResId(String resType, String uuid) {
        // The user id is turned into a string before it is passed as the third service argument.
        String uid = String.valueOf(getCurrentUserId());
        return getService().getArchiveInfoByResId(resType, uuid, uid);
    }

    /**
     * 根据资源id获取资源文件详情
     *
     * @param entityList
     * @return
     */
    @Override
    public Observable<EntityList<FileItem>> getNetDiskDetail(final EntityList<FileItem> entityList) {
        // Only non-folder items need details; folder items are matched by comparing the ResType
        // ordinal with the item's int type.
        final List<String> ids = new ArrayList<>();
        for (FileItem item : entityList.items) {
            if (item.getResType() != FileItem.ResType.DIR.ordinal()) {
                ids.add(item.getIdentifier());
            }
        }
        Observable<EntityList<FileItem>> observable;
        // When every item is a folder, or the list is empty, the list is emitted unchanged with no
        // request.
        if (ids.size() <= 0) {
            observable = Observable.just(entityList);
        } else {
            // Collects details from all three categories; putAll lets a later category overwrite
            // an earlier one for the same identifier.
            final Map<String, FileItemDetail> resultMap = new HashMap<>();
            // The three detail requests run one after another, coursewares, then assets, then
            // lessonplans, each sent the same id list, because each flatMap only starts the next
            // request after the previous reply arrives.
            observable = Observable.just(null)
                    .flatMap(new Func1<Object, Observable<Map<String, FileItemDetail>>>() {
                        @Override
                        public Observable<Map<String, FileItemDetail>> call(Object o) {
                            return getService().getNetDiskDetail("coursewares", ids);
                        }
                    }).flatMap(new Func1<Map<String, FileItemDetail>, Observable<Map<String, FileItemDetail>>>() {
                        @Override
                        public Observable<Map<String, FileItemDetail>> call(Map<String, FileItemDetail>
                                courseWareMap) {
                            if (courseWareMap != null && courseWareMap.size() > 0) {
                                resultMap.putAll(courseWareMap);
                            }
                            return getService().getNetDiskDetail("assets", ids);
                        }
                    }).flatMap(new Func1<Map<String, FileItemDetail>, Observable<Map<String, FileItemDetail>>>() {
                        @Override
                        public Observable<Map<String, FileItemDetail>> call(Map<String, FileItemDetail>
                                assetsMap) {
                            if (assetsMap != null && assetsMap.size() > 0) {
                                resultMap.putAll(assetsMap);
                            }
                            return getService().getNetDiskDetail("lessonplans", ids);
                        }
                    }).flatMap(new Func1<Map<String, FileItemDetail>, Observable<EntityList<FileItem>>>() {
                        @Override
                        public Observable<EntityList<FileItem>> call(Map<String, FileItemDetail> lessonplansMap) {
                            if (lessonplansMap != null && lessonplansMap.size() > 0) {
                                resultMap.putAll(lessonplansMap);
                            }
                            // Every item, folders included, gets setDetail with the lookup result,
                            // so folders and ids that no category returned get null. For example,
                            // with items [folder A, file B, file C], ids are [B, C]; if assets
                            // returns B and lessonplans returns C, B and C get those details and A
                            // gets null.
                            List<FileItem> list = entityList.items;
                            Iterator<FileItem> it = list.iterator();
                            List<FileItem> rsList = new ArrayList<>();
                            while (it.hasNext()) {
                                FileItem item = it.next();
                                item.setDetail(resultMap.get(item.getIdentifier()));
                                rsList.add(item);
                            }
                            // The caller's EntityList is changed in place and the same object is
                            // emitted.
                            entityList.items = rsList;
                            return Observable.just(entityList);
                        }
                    });
        }
        return observable;
    }

    /**
     * 先拿到session id，根据session id上传个人网盘文件
     *
     * @param uuid session id
     * @param filePath 需要上传的文件路径
     * @param uploadPath 上传的地址
     * @return
     */
    @Override
    public Observable<UploadFileBean> uploadFile(String uuid, String filePath, String uploadPath) {
        // Runs without a listener, so only the returned observable reports the result.
        return uploadFile(uuid, filePath, uploadPath, null);
    }

    /**
     * @see #uploadFile(String, String, String)
     */
    @Override
    public Observable<UploadFileBean> uploadFile(final String uuid, final String filePath, final String uploadPath,
                                                 final OnUploadListener listener) {
        // A missing file fails at once with a RuntimeException that has no message, before any
        // upload work is set up.
        if (FileUtils.isFileExist(filePath)) {
            return Observable.create(new Observable.OnSubscribe<UploadFileBean>() {
                @Override
                public void call(final Subscriber<? super UploadFileBean> subscriber) {
                    final File uploadFile = new File(filePath);
                    // The remote entry takes the local file's name and the given upload path, with
                    // scope 1, the same scope used in the instant-upload request.
                    Dentry request = new Dentry.DentryBuilder()
                            .setName(uploadFile.getName())
                            .setPath(uploadPath)
                            .build();
                    request.setScope(1);
                    ExtendUploadData extendUploadData = new ExtendUploadData();
                    try {
                        // A one-element array lets the anonymous listener read the task id that
                        // upload() returns; progress callbacks that arrive before upload() returns
                        // still see the empty initial value.
                        final String[] taskId = {""};
                        // UUID.fromString requires a well-formed UUID string; a malformed session
                        // id throws here, and the outer catch turns it into onError.
                        taskId[0] = request.upload(filePath, extendUploadData, CommonSdkConstant.mContext, UUID
                                .fromString(uuid), new IDataProcessListener() {
                            @Override
                            public void onNotifyBeginExecute(String remoteUrl, String localFilePath,
                                                             boolean isDownFile) {
                                //nothing to do
                            }

                            @Override
                            public void onNotifyPostExecute(String remoteUrl, String localFilePath,
                                                            boolean isDownFile, Object result) {
                                try {
                                    // The upload result is parsed from its string form with Gson;
                                    // a null bean is treated as a pause and only notifies the
                                    // listener.
                                    final UploadFileBean fileBean = parse(result.toString());
                                    if (fileBean == null) {
                                        // returns null when paused
                                        if (listener != null) {
                                            listener.onPaused();
                                        }
                                    } else {
                                        // onNext and onCompleted are delivered on a worker from
                                        // the shared network executor rather than on the upload
                                        // callback's thread, so listener.onSuccess below may run
                                        // before or after the subscriber sees the item.
                                        Schedulers.from(ExecutorsHelper.instance().getNetworkExecutor()).createWorker()
                                                .schedule(new Action0() {
                                                    @Override
                                                    public void call() {
                                                        subscriber.onNext(fileBean);
                                                        subscriber.onCompleted();
                                                    }
                                                });
                                        if (listener != null) {
                                            listener.onSuccess(result.toString());
                                        }
                                    }
                                } catch (Exception e) {
                                    // A parse or delivery exception ends the stream with onError
                                    // and is also forwarded to the listener.
                                    subscriber.onError(e);
                                    if (listener != null) {
                                        listener.onFailure(e);
                                    }
                                }
                            }

                            private UploadFileBean parse(String json) throws Exception {
                                return new Gson().fromJson(json, UploadFileBean.class);
                            }

                            @Override
                            public void onNotifyProgress(String remoteUrl, String localFilePath, boolean isDownFile,
                                                         long soFarBytes, long totalBytes) {
                                if (listener != null) {
                                    // Percent is computed in float and truncated; for example, 512
                                    // of 2048 bytes gives 0.25 × 100 = 25.
                                    listener.onProgress(taskId[0], remoteUrl,
                                            (int) (soFarBytes * 1.0f / totalBytes * 100.f), soFarBytes, totalBytes);
                                }
                            }

                            @Override
                            public void onNotifyPostFail(String remoteUrl, String localFilePath, boolean isDownFile,
                                                         Exception e) {
                                // A transfer failure reaches both the subscriber and the listener,
                                // in that order.
                                subscriber.onError(e);
                                if (listener != null) {
                                    listener.onFailure(e);
                                }
                            }
                        }, true);
                    } catch (Exception e) {
                        // Exceptions thrown by upload() itself, such as an invalid UUID, end the
                        // stream here; the listener is not told.
                        subscriber.onError(e);
                    }
                }
            });
        } else {
            return Observable.error(new RuntimeException());
        }
    }

    @Override
    public Observable<FileItem> createFolderName(NetdiskFileBody fileBody) {
        return getService().postCreateFolder(fileBody);
    }

    @Override
    public Observable<FileItem> renameFolderName(NetdiskFileBody fileBody) {
        return getService().patchFolderRename(fileBody);
    }

    @Override
    public Observable<FileItem> renameFileName(NetdiskFileBody fileBody) {
        return getService().patchFileRename(fileBody);
    }

    @Override
    public Observable<FileItem> moveFolder(NetdiskFileBody fileBody) {
        return getService().patchFolderMove(fileBody);
    }

    @Override
    public Observable<FileItem> moveFile(NetdiskFileBody fileBody) {
        return getService().patchFileMove(fileBody);
    }

    @Override
    public Observable<FileItem> deleteFolder(String id) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", id);
        // Both delete calls send the id together with clear=true.
        paramMap.put("clear", "true");
        return getService().delFolders(paramMap);
    }

    @Override
    public Observable<FileItem> deleteFile(String id) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", id);
        paramMap.put("clear", "true");
        return getService().delFile(paramMap);
    }

    @Override
    public Observable<FileItem> getFolder(String id) {
        return getService().getFolder(id);
    }

    @Override
    public Observable<FileItem> getFileById(String id) {
        return getService().getFileById(id);
    }

    @Override
    public Observable<FileItem> getFileByIdDef(String id) {
        return getService().getFileByIdDef(id);
    }

    /**
     * 同步在线联合备课资源到个人网盘
     *
     * @param uuid
     * @param resType
     * @param resName
     * @param listener
     */
    @Override
    public void syncOnlineResourceToNetDisk(String uuid, ResourceType resType, String resName,
                                            final long resTotalBytes, final @Nullable OnSyncListener listener) {
        // Holds the identifier parsed from the copy reply so the later steps can use it.
        final String[] copyResId = {""};
        Map<String, String> map = new HashMap<>();
        // Asks the copy to carry over TI, LC, EDU, CG and CR data and to move it to the current
        // user as owner; for user 123 the "to" value is "User/123/OWNER".
        map.put("include", "TI,LC,EDU,CG,CR");
        map.put("to", String.format("User/%s/OWNER", getCurrentUserId()));
        initPersonalCloud().flatMap(new Func1<UserSpaceBean, Observable<String>>() {
            @Override
            public Observable<String> call(UserSpaceBean userSpace) {
                // Free space is capacity minus used space; for example, capacity 1000 and used 900
                // leave 100, so a 150-byte resource fails with the no-space message and nothing is
                // copied.
                long freeSpace = userSpace.getCapacity() - userSpace.getUsedSpace();

                if (resTotalBytes <= freeSpace) {
                    return copyResource(uuid, resType.value, map);
                } else {
                    return Observable.error(new RuntimeException(CommonUtils.getString(R.string
                            .courseware_no_use_space)));
                }
            }
        })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        try {
                            // The copy reply is read as JSON and its "identifier" field becomes
                            // the new resource id; if parsing fails the id falls back to empty and
                            // the next steps still run.
                            org.json.JSONObject object = new org.json.JSONObject(s);
                            copyResId[0] = object.optString("identifier");
                        } catch (Exception e) {
                            copyResId[0] = "";
                        }
                        // Only names that FileUtils reports as having special characters get a
                        // title update, using the formatted name without its extension; otherwise
                        // an empty string passes straight on.
                        if (FileUtils.isExistsSpecialChar(resName)) {
                            // 更新资源属性
                            UploadResPropertyBean updateInfoRequest = new UploadResPropertyBean();
                            updateInfoRequest.setTitle(FileUtils.getFileNameWithoutExtension(FileUtils
                                    .formatFileName(resName)));
                            return updateResourceDB(copyResId[0], resType.value, updateInfoRequest);
                        }
                        return Observable.just("");

                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // The copied resource is linked under the root folder with auto-rename
                        // enabled.
                        return addFileDirRelationship(copyResId[0], resType.value, true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // The original throwable is wrapped in a plain Exception before it
                            // reaches the listener.
                            listener.onFailure(new Exception(e));
                        }
                    }

                    @Override
                    public void onNext(String rs) {
                        if (listener != null) {
                            listener.onSuccess(rs);
                        }
                    }
                });
    }

    private Observable<String> structureResDataInCloud(final String parentId, final String uuid, final String title,
                                                       final ResourceType resType, final MediaTypeCategory
                                                               mediaTypeCategory, final UploadFileBean uploadFileBean) {
        // Runs three steps in order: build the metadata bean, create the resource record with it,
        // then link the uuid into the folder, where an empty parent means root. The emitted string
        // is the link call's reply.
        return Observable.just("")
                .flatMap(new Func1<String, Observable<UploadResPropertyBean>>() {
                    @Override
                    public Observable<UploadResPropertyBean> call(String s) {
                        return Observable.just(createResMetaData(uuid, title, resType, mediaTypeCategory,
                                uploadFileBean));
                    }
                })
                .flatMap(new Func1<UploadResPropertyBean, Observable<String>>() {
                    @Override
                    public Observable<String> call(UploadResPropertyBean uploadResPropertyBean) {
                        return createResourceDB(resType.value, uploadResPropertyBean);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return addFileDirRelationship(TextUtils.isEmpty(parentId) ? ROOT_DIR_ID : parentId, uuid,
                                resType.value, true);
                    }
                });
    }

    /**
     * Builds the full metadata bean for an uploaded file: identity, title, language, lifecycle,
     * technical info, coverage, categories and, for images, a preview.
     */
    private UploadResPropertyBean createResMetaData(String uuid, String title, ResourceType resType, MediaTypeCategory
            mediaTypeCategory, UploadFileBean uploadFileBean) {
        final UploadResPropertyBean request = new UploadResPropertyBean();
        request.setIdentifier(uuid);
        request.setTitle(title);
        request.setLanguage("zh_cn");
        final Map<String, String> previews = new HashMap<>();
        request.setPreview(previews);

        UploadResPropertyBean.LifeCycleBean lifeCycleBean = new UploadResPropertyBean.LifeCycleBean();
        // New records start in TRANSCODE_WAITING status, enabled, at version v0.1, with the
        // current user as creator.
        lifeCycleBean.setStatus("TRANSCODE_WAITING");
        lifeCycleBean.setEnable(true);
        lifeCycleBean.setVersion("v0.1");
        lifeCycleBean.setCreator(String.valueOf(getCurrentUserId()));
        request.setLife_cycle(lifeCycleBean);

        UploadResPropertyBean.TechInfoBean techInfoBean = new UploadResPropertyBean.TechInfoBean();
        final String extension = FileUtils.getFileExtension(uploadFileBean.getPath());
        // The MIME type comes from the file extension when MediaTypeCode knows it; otherwise the
        // server-reported inode MIME is used.
        final MediaTypeCode typeCode = MediaTypeCode.matchByExtension(extension);
        final String mime;
        if (typeCode == null) {
            mime = uploadFileBean.getInode().getMime();
        } else {
            mime = typeCode.identifier;
        }
        UploadResPropertyBean.TechInfoBean.HrefBean hrefBean = new UploadResPropertyBean.TechInfoBean.HrefBean();
        // Href and source both point at the same stored path behind the "${ref-path}" prefix, with
        // the same format, md5 and size; for upload path "/a/b.png" the location is
        // "${ref-path}/a/b.png".
        hrefBean.setLocation("${ref-path}" + uploadFileBean.getPath());
        hrefBean.setFormat(mime);
        hrefBean.setMd5(uploadFileBean.getInode().getMd5());
        hrefBean.setSize(uploadFileBean.getInode().getSize());
        techInfoBean.setHref(hrefBean);

        UploadResPropertyBean.TechInfoBean.SourceBean sourceBean = new UploadResPropertyBean.TechInfoBean
                .SourceBean();
        sourceBean.setLocation("${ref-path}" + uploadFileBean.getPath());
        sourceBean.setFormat(mime);
        sourceBean.setMd5(uploadFileBean.getInode().getMd5());
        sourceBean.setSize(uploadFileBean.getInode().getSize());
        techInfoBean.setSource(sourceBean);
        request.setTech_info(techInfoBean);
        List<UploadResPropertyBean.CoveragesBean> coveragesBeans = new ArrayList<>();
        UploadResPropertyBean.CoveragesBean coveragesBean = new UploadResPropertyBean.CoveragesBean();
        coveragesBean.setTarget_type("User");
        // The coverage targets this user, with the title taken from UCManager's current user id
        // and the target from getCurrentUserId.
        coveragesBean.setTarget_title(UCManager.getInstance().getCurrentUserId() + "");
        coveragesBean.setStrategy("SHAREING");
        coveragesBean.setTarget(String.valueOf(getCurrentUserId()));
        coveragesBeans.add(coveragesBean);

        request.setCoverages(coveragesBeans);

        UploadResPropertyBean.CategoriesBean categories = new UploadResPropertyBean.CategoriesBean();
        // Asset and media type codes are set only when a media category is given; otherwise an
        // empty categories object is still attached.
        if (mediaTypeCategory != null) {
            List<UploadResPropertyBean.CategoriesBean.AssetsTypeBean> assetsTypeList = new ArrayList<>();
            UploadResPropertyBean.CategoriesBean.AssetsTypeBean assetsType = new UploadResPropertyBean.CategoriesBean
                    .AssetsTypeBean();
            assetsType.setTaxoncode(mediaTypeCategory.resourceCode);
            assetsTypeList.add(assetsType);
            categories.setAssets_type(assetsTypeList);
            List<UploadResPropertyBean.CategoriesBean.MediaTypeBean> mediaTypeList = new ArrayList<>();
            UploadResPropertyBean.CategoriesBean.MediaTypeBean mediaType = new UploadResPropertyBean.CategoriesBean
                    .MediaTypeBean();
            mediaType.setTaxoncode(mediaTypeCategory.mediaCode);
            mediaTypeList.add(mediaType);
            categories.setMediatype(mediaTypeList);
        }

        request.setCategories(categories);

        if (mediaTypeCategory != null && mediaTypeCategory.equals(MediaTypeCategory.IMAGE)) {
            // Images replace the empty preview map with a single "240" entry; for the example
            // above it is "${ref-path}/a/b.png?size=240".
            request.setPreview(new HashMap<String, String>(1) {
                {
                    put("240", sourceBean.getLocation() + "?size=240");
                }
            });
        }
        return request;
    }

    /**
     * 同步本地资源到个人网盘
     *
     * @param filePath
     * @param resType
     * @param listener
     */
    @Override
    public void syncLocalResourceToNetDisk(String filePath, ResourceType resType, final OnSyncListener listener) {
        // Delegates with a null parent, so the file lands in the root folder.
        syncLocalResourceToNetDisk(null, filePath, resType, listener);
    }

    /**
     * 同步本地资源到个人网盘
     *
     * @param parentId :把文件转存到parentId下 为空或者null，则转存到根目录。
     * @param filePath
     * @param resType
     * @param listener
     */
    @Override
    public void syncLocalResourceToNetDisk(String parentId, String filePath, ResourceType resType, final
    OnSyncListener listener) {
        // Delegates with no record id and no media category, so no per-record session is looked up
        // by an id.
        syncLocalResourceToNetDisk(null, parentId, filePath, resType, null, listener);
    }

    /**
     * 同步本地资源到个人网盘
     *
     * @param recordId 记录id,同一个id,防止上传重复
     * @param parentId :把文件转存到parentId下 为空或者null，则转存到根目录。
     * @param filePath
     * @param resType
     * @param mediaTypeCategory:素材资源媒体类型,非素材传入空.
     * @param listener
     */
    @Override
    public void syncLocalResourceToNetDisk(String recordId, final String parentId, final String
            filePath, final
                                           ResourceType resType, final MediaTypeCategory mediaTypeCategory, final
                                           OnSyncListener listener) {
        // Created lazily because it needs the application context from CommonSdkConstant, and then
        // kept for later calls on this DAO.
        if (mCSSessionManager == null) {
            mCSSessionManager = new CSSessionManager(CommonSdkConstant.mContext);
        }
        // The name without its extension is what the server is asked to check for a clash, and it
        // is later compared with the recommendation.
        final String fileName = FileUtils.getFileNameWithoutExtension(filePath);
        final long fileSize = (long) FileSizeUtil.getFilesSize(filePath); // 占字节数
        // One-element arrays carry values from earlier flatMap stages to later ones and to the
        // error handler's restart.
        final String[] uuid = {""};
        final String[] session = {""};
        final String[] recommendName = {""};

        initPersonalCloud().flatMap(new Func1<UserSpaceBean, Observable<String>>() {
            @Override
            public Observable<String> call(UserSpaceBean userSpace) {
                // If the file needs more bytes than capacity minus used space, the chain fails
                // with NetDiskSyncException code 1 and nothing is uploaded.
                long residualSpace = userSpace.getCapacity() - userSpace.getUsedSpace();
                if (fileSize <= residualSpace) {
                    return getRecommendName(parentId, fileName);
                } else {
                    return Observable.error(
                            new NetDiskSyncException((byte) 1,
                                    CommonUtils.getString(R.string.courseware_no_use_space)));
                }
            }
        })
                .flatMap(new Func1<String, Observable<UploadFileAccessBean>>() {
                    @Override
                    public Observable<UploadFileAccessBean> call(String s) {
                        // The recommended name is URL-decoded from the JSON reply; if it differs
                        // from the local name, the dependency marks this file path as a repeated
                        // sync.
                        recommendName[0] = Uri.decode(JSON.parseObject(s).getString("recommend_name"));
                        // 标记云盘资源缓存队列重名资源
                        NetDiskDependency.getInstance().setResRepeatSyncStatus(filePath, !fileName.equals
                                (recommendName[0]));
                        UploadFileAccessBean info = mCSSessionManager.getSessionInfo(recordId);
                        // A cached session is reused only when it exists and CSSessionManager does
                        // not report it expired; otherwise it is dropped and a new one is
                        // requested for this resource type.
                        if (info == null || mCSSessionManager.isSessionExpire(info)) {
                            mCSSessionManager.removeSessionInfo(recordId);
                            return getUploadFileAccess(resType.value);
                        } else {
                            return Observable.just(info);
                        }
                    }
                })
                .flatMap(new Func1<UploadFileAccessBean, Observable<UploadFileBean>>() {
                    @Override
                    public Observable<UploadFileBean> call(UploadFileAccessBean sessionInfo) {
                        // The session is saved before uploading, so a failed or paused run with
                        // the same record id can resume with the same uuid and session.
                        mCSSessionManager.saveSessionInfo(recordId, sessionInfo);
                        uuid[0] = sessionInfo.getUuid();
                        session[0] = sessionInfo.getSession_id();
                        final String uploadUrl = sessionInfo.getDist_path();
                        if (listener != null) {
                            // The listener learns the destination path and the final name before
                            // any bytes are sent.
                            listener.onPending(uploadUrl, recommendName[0]);
                        }
                        // Tries the md5 instant upload first; any error from it, not only a
                        // missing match, falls back to a full upload whose listener forwards
                        // progress and pause events.
                        return topSpeedUploadFile(session[0], filePath, uploadUrl)
                                .onErrorResumeNext(new Func1<Throwable, Observable<UploadFileBean>>() {
                                    @Override
                                    public Observable<UploadFileBean> call(Throwable throwable) {
                                        return uploadFile(session[0], filePath, uploadUrl,
                                                new SimpleUploadListener() {
                                                    @Override
                                                    public void onProgress(String taskId, String filePath,
                                                                           int percent, long soFarBytes,
                                                                           long totalBytes) {
                                                        if (listener != null) {
                                                            listener.onProgress(taskId, filePath, percent,
                                                                    soFarBytes, totalBytes);
                                                        }
                                                    }

                                                    @Override
                                                    public void onPaused() {
                                                        if (listener != null) {
                                                            listener.onPaused();
                                                        }
                                                    }
                                                });
                                    }
                                });
                    }
                })
                .flatMap(new Func1<UploadFileBean, Observable<String>>() {
                    @Override
                    public Observable<String> call(UploadFileBean uploadFileBean) {
                        // The recommended name, not the local file name, becomes the resource
                        // title, and the session uuid becomes its identifier.
                        return structureResDataInCloud(parentId, uuid[0], recommendName[0], resType,
                                mediaTypeCategory, uploadFileBean);
                    }
                })
                .subscribeOn(Schedulers.from(ExecutorsHelper.instance().getNetworkExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorMessage em = ErrorMessage.getErrorMessage(e);
                        // A duplicate-identifier error from the lifecycle service means the cached
                        // uuid is already in use, so the session is discarded and the whole sync
                        // restarts, which requests a new session.
                        if (em.getCode().equals("LC/DUPLICATE_ID_VALID_FAIL")) {
                            // 资源id重复，清除会话后重新开始
                            Log.e(TAG, "syncLocalResourceToNetDisk onError " + em.getMsg(), e);
                            mCSSessionManager.removeSessionInfo(recordId);
                            syncLocalResourceToNetDisk(recordId, parentId, filePath, resType, mediaTypeCategory,
                                    listener);
                        } else if (listener != null) {
                            // Every other failure reaches the listener wrapped as
                            // NetDiskSyncException code 0.
                            listener.onFailure(new NetDiskSyncException((byte) 0, e));
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        // After success the cached session is cleared, so a later sync with the
                        // same record id starts a new upload.
                        mCSSessionManager.removeSessionInfo(recordId);
                        if (listener != null) {
                            listener.onSuccess(s);
                        }
                    }
                });
    }

}
