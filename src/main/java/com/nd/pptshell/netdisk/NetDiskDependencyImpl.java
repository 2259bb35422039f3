/*
 * Connects the net-disk module's abstract dependency to the host app. It covers login and user
 * info, sharing, local media and courseware lists, file preview, and keeping records in step after
 * a file is renamed. The public previewFile first filters out rapid repeat taps and cancels any
 * earlier request. It then either opens a local URI directly, or fetches the file's metadata and
 * its download info together on an io thread, and on the main thread picks one of three previews:
 * a direct file, an online image list, or the remote path. The only shared state is
 * mPreviewSubscription, which each networked preview replaces and cancelPreviewFile unsubscribes.
 * The rename helpers each move one store's entry from the old path to the new one.
 */
package com.nd.pptshell.netdisk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.media.MediaScannerConnection;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.nd.eci.sdk.utils.NetworkUtil;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.appstart.AppConfigManager;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.daoutil.TransferRecordDaoUtil;
import com.nd.pptshell.daoutil.UploadedPictureDaoUtil;
import com.nd.pptshell.file.preview.FileType;
import com.nd.pptshell.file.preview.UriType;
import com.nd.pptshell.file.preview.biz.PptFilePreviewer;
import com.nd.pptshell.file.preview.ui.FilePreviewActivity;
import com.nd.pptshell.filetransfer.impl.NetDiskFileDownloadImpl;
import com.nd.pptshell.manager.LoginManager;
import com.nd.pptshell.share.SocialShareHelper;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.tools.quickvideo.VideoInfo;
import com.nd.pptshell.tools.quickvideo.VideoProvider;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.videoquick.util.MediaRecorderUtils;
import com.nd.sdp.android.netdisk.common.Constant;
import com.nd.sdp.android.netdisk.data.bean.DownloadInfo;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.FilePreViewExtra;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.factory.NetDiskDaoFactory;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.enums.SubCategory;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;
import com.nd.smartcan.accountclient.CurrentUser;

import com.liulishuo.filedownloader.DownloadController;
import com.liulishuo.filedownloader.PPTInfoCache;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ConnectRequestEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.fileintertransmission.util.PageCtrl;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.tools.ToolHelper;
import com.nd.pptshell.util.FilePathUtils;
import java.util.Collections;
import org.greenrobot.eventbus.EventBus;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 项目名称:PPTShell
 * 类描述:网盘依赖注入
 */
public class NetDiskDependencyImpl extends NetDiskDependency {

    /**
     * The networked preview request in flight, if any. Only the branch with a net-disk id sets it;
     * local previews never do. Unsubscribing it keeps a late result from opening a preview after a
     * newer request has started.
     */
    private Subscription mPreviewSubscription;

    @Override
    public boolean isLogin() {
        return App.isLogin();
    }

    /**
     * Returns 0 when the user centre has no current user, so callers can't tell "no user" from a
     * real id of 0.
     */
    @Override
    public long getUserId() {
        CurrentUser currentUser = UsManagerHelper.getUcNotChecked().getCurrentUser();
        long userId = 0;
        if (currentUser != null) {
            userId = currentUser.getUserId();
        }
        return userId;
    }

    @Override
    public String getUserName() {
        return App.getNickName();
    }

    /**
     * Failures are ignored; the callback runs only on success and only when it is non-null.
     */
    @Override
    public void startLoginActivity(Activity activity, final Callback0 loginCallback) {
        LoginManager.getInstance().login(activity, new LoginManager.OnLoginListener() {
            @Override
            public void onSuccess() {
                if (loginCallback != null) {
                    loginCallback.call();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void startDocPreviewActivity(Context context, int fileType, String previewUri) {

    }

    @Override
    public void startAppShareDialog(Activity activity, String shareContent) {
        // The share title is the app name resource, and the icon and site link come from
        // AppConfigManager.
        String shareTitle = activity.getResources().getString(R.string.ppt101_app_name);

        String shareAppIcon = AppConfigManager.getInstance().getShareAppIcon();
        String siteUrl = AppConfigManager.getInstance().getShareWebSite();

        SocialShareHelper.share(activity, shareTitle, shareContent, shareAppIcon, siteUrl, 2);
    }

    @Override
    public void setResRepeatSyncStatus(String filePath, boolean isRepeat) {
        CourseUtil.setResRepeatSyncStatus(filePath, isRepeat);
    }

    @Override
    public List<Picturebean> getUploadedPicInfoList(){
        return UploadedPictureDaoUtil.getUploadedPicInfoList();
    }

    @Override
    public List<TransferRecordInfo> getFileTransferImageList() {

        return TransferRecordDaoUtil.getTransferImageRecordList();
    }

    /**
     * Queries VideoProvider and keeps only videos whose path FileUtils.isFileAvailable accepts.
     * Each one becomes a FileItem carrying its path, display name, size and a creation time built
     * by passing getDate to the Date constructor, which reads it as milliseconds.
     */
    @Override
    public List<FileItem> getVideoTransferList(Context context) {
        VideoProvider videoProvider = new VideoProvider(context);
        List<VideoInfo> videoList = videoProvider.getList();
        List<FileItem> newList = new ArrayList<>();
        for (VideoInfo videoInfo : videoList) {
            String path = videoInfo.getPath();

            if (FileUtils.isFileAvailable(path)) {
                FileItem fileItem = new FileItem();
                fileItem.setPath(path);
                fileItem.setName(videoInfo.getDisplayName());
                fileItem.setCreateTime(new Date(videoInfo.getDate()));
                fileItem.setSize(videoInfo.getSize());
                newList.add(fileItem);
            }
        }
        return newList;
    }

    @Override
    public List<TransferRecordInfo> getFileTransferVideoList() {
        return TransferRecordDaoUtil.getTransferVideoRecordList();
    }

    @Override
    public Activity getTopActivity() {
        return App.getApp().getTopActivity().get();
    }

    @Override
    public void previewFile(final Context context, String fileId, String fileName, String localFileUri, final FilePreViewExtra fileExtra) {
        // When the click helper rejects the tap, the method returns at once, so quick repeated
        // taps can't start several previews.
        if (!ClickResponseHelper.getInstance(context).onClick()) {
            return;
        }
        // Cancels before any early return, so even a rejected call stops a pending network
        // preview.
        cancelPreviewFile();
        if(TextUtils.isEmpty(fileId) && TextUtils.isEmpty(localFileUri)) {
            CommonToast.showShortToast(context, R.string.file_transfer_not_support_preview);
            return;
        }

        // 未传递文件名情况下，使用 uri 最后的文件名
        if(TextUtils.isEmpty(fileName)){
            // A fileName that is empty falls back to the last name segment of localFileUri.
            fileName = FileUtils.getFileName(localFileUri);
        }

        // 没有网盘 id 时直接预览本地文件
        if (TextUtils.isEmpty(fileId)) {
            // No net-disk id means there is no server lookup; the local file is previewed with no
            // last-update time.
            previewFile(context, localFileUri, fileName, FileUtils.getFileSize(localFileUri), fileExtra);
        } else {
            // Offline with a local copy previews that copy; offline without one only shows the
            // network error toast.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                if (TextUtils.isEmpty(localFileUri)) {
                    CommonToast.showShortToast(context, R.string.network_error);
                } else {
                    previewFile(context, localFileUri, fileName, FileUtils.getFileSize(localFileUri), fileExtra);
                }
                return;
            }

            // fileName was reassigned above, so a final copy is needed for the anonymous
            // subscriber.
            final String fileNameFinal = fileName;

            // A null fileExtra counts as false, so the non-"Def" DAO calls are used.
            Observable<Object[]> fileAndDownloadInfoObservable =
                    retrievePreviewInfo(fileId, fileExtra != null && fileExtra.isUseDef());
            // The lookups run on the io scheduler, and the results come back on the main thread
            // because they show toasts and start activities.
            mPreviewSubscription = fileAndDownloadInfoObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object[]>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any error, whatever its type, falls back to the local URI when one
                            // was given.
                            if (!TextUtils.isEmpty(localFileUri)) {
                                previewFile(context, localFileUri, fileNameFinal, FileUtils.getFileSize(localFileUri), fileExtra);
                            } else {
                                // For HTTP errors, the error body is read as JSON and its "code"
                                // is checked. The resource-not-found code gets its own toast; any
                                // read or parse failure falls through to the generic toast.
                                if (e instanceof HttpException) {
                                    HttpException httpException = (HttpException) e;
                                    try {
                                        String err = httpException.response().errorBody().string();
                                        String code = new JSONObject(err).optString("code");
                                        // 网盘资源不存在
                                        if ("NETWORK_DISK/RESOURCE_NOT_FOUND".equalsIgnoreCase(code)) {
                                            CommonToast.showShortToast(context, R.string.file_transfer_not_exist);
                                            return;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                // 默认固定的 Toast
                                CommonToast.showShortToast(context, R.string.file_transfer_not_support_preview);
                            }
                        }

                        @Override
                        public void onNext(Object[] fileAndDownloadInfo) {
                            // Index 0 is the FileItem and index 1 the DownloadInfo; the zip in
                            // retrievePreviewInfo sets this order.
                            FileItem fileItem = (FileItem) fileAndDownloadInfo[0];
                            String fileLastUpdateTime = fileItem.getLastUpdateTime();
                            DownloadInfo downloadInfo = (DownloadInfo) fileAndDownloadInfo[1];
                            String realDownloadUrl = NetDiskFileUtil.convertDownloadPath(downloadInfo.getAccessUrl());
                            // The extension comes from the converted download URL, not from
                            // fileName, and is lower-cased so that, for example, "A.JPG" gives
                            // "jpg" and matches the lists.
                            String fileNameExt = FileUtils.getFileExtension(realDownloadUrl).toLowerCase();
                            // 图片、文本、音频、视频直接按文件预览
                            if (Arrays.asList(Constant.IMAGE_EXTENSIONS).contains(fileNameExt)
                                    || Arrays.asList(Constant.TXT_EXTENSIONS).contains(fileNameExt)
                                    || Arrays.asList(Constant.AUDIO_EXTENSIONS).contains(fileNameExt)
                                    || Arrays.asList(Constant.VIDEO_EXTENSIONS).contains(fileNameExt)) {
                                // 存在本地 Uri，则优先使用
                                if (!TextUtils.isEmpty(localFileUri) && new File(localFileUri).exists()) {
                                    // Here localFileUri is treated as a file-system path, and an
                                    // existing local file is preferred over downloading.
                                    previewFile(context, localFileUri, fileNameFinal,
                                            FileUtils.getFileSize(localFileUri), fileLastUpdateTime, fileExtra);
                                    return;
                                }
                                // 否则直接传递远程 Uri
                                previewFile(context, realDownloadUrl, fileNameFinal,
                                    fileItem.getSize(), fileLastUpdateTime, fileExtra);

                            } else if (NetDiskFileUtil.isSupportOnlinePreview(fileItem, realDownloadUrl)) {
                                // 在线文档预览
                                List<String> uriList = Stream.of(NetDiskFileUtil.getPreviewUriList(fileItem))
                                        .filter(new Predicate<String>() {
                                            @Override
                                            public boolean test(String s) {
                                                return !TextUtils.isEmpty(s);
                                            }
                                        })
                                        .collect(Collectors.toList());

                                if(uriList.size() == 0) {
                                    // 预览图尚未生成
                                    CommonToast.showShortToast(context, R.string.file_transfer_preview_later);
                                    return;
                                }

                                previewFileList(context, uriList, fileNameFinal, realDownloadUrl, fileItem.getSize(), fileLastUpdateTime, fileExtra);
                            } else {// 不支持在线预览，直接通过 path 预览
                                // Types that can't be previewed online are handed to
                                // FilePreviewActivity by their download URL.
                                previewFile(context, realDownloadUrl, fileNameFinal, fileItem.getSize(), fileLastUpdateTime, fileExtra);
                            }
                        }
                    });
        }
    }

    @Override
    public void previewFile(Context context, String fileId, String fileName, String localFileUri) {
        // With null extra, the request uses the non-"Def" DAO calls.
        previewFile(context, fileId, fileName, localFileUri, null);
    }

    @Override
    public void cancelPreviewFile() {
        // 取消上一次未完成的预览请求
        if (mPreviewSubscription != null && !mPreviewSubscription.isUnsubscribed()) {
            mPreviewSubscription.unsubscribe();
        }
    }

    /**
     * Both lookups sit inside Observable.just("").flatMap, so the DAO methods are only called when
     * the result is subscribed to, on the scheduler chosen by the caller.
     */
    private Observable<Object[]> retrievePreviewInfo(final String fileId, final boolean isDef) {
        final INetDiskDao netDiskDao = NetDiskDaoFactory.getInstance().getNetDiskDao();
        Observable<FileItem> fileObservable = Observable.just("").flatMap(new Func1<String, Observable<FileItem>>() {
            @Override
            public Observable<FileItem> call(String s) {
                return isDef ? netDiskDao.getFileByIdDef(fileId) : netDiskDao.getFileById(fileId);
            }
        });
        Observable<DownloadInfo> downloadInfoObservable = Observable.just("").flatMap(new Func1<String, Observable<DownloadInfo>>() {
            @Override
            public Observable<DownloadInfo> call(String s) {
                return isDef ? netDiskDao.getDownloadUrlByResIdDef(fileId) : netDiskDao.getDownloadUrlByResId(fileId);
            }
        });
        // zip emits once both lookups have emitted; an error from either one reaches the caller's
        // onError. Before pairing, the item's category is derived from its categories list.
        return Observable.zip(fileObservable, downloadInfoObservable, new Func2<FileItem, DownloadInfo, Object[]>() {
            @Override
            public Object[] call(FileItem item, DownloadInfo downloadInfo) {
                SubCategory subCategory = NetDiskFileUtil.getFileCategory(item.getCategories());
                item.setCategory(subCategory);
                return new Object[]{item, downloadInfo};
            }
        });
    }

    private boolean previewFile(final Context context, final String uri,
                                final String fileName, long fileSize, final FilePreViewExtra fileExtra) {
        // Passes a null last-update time, for previews with no server metadata.
        return previewFile(context,uri,fileName,fileSize,null,fileExtra);
    }

    /**
     * Returns true once a preview has been started, or once the legality check for a remote URI
     * has been launched. That check's outcome doesn't change the result. An
     * IllegalArgumentException from the preview classes makes it return false.
     */
    private boolean previewFile(final Context context, final String uri,
                                final String fileName, long fileSize, String fileLastUpdateTime, final FilePreViewExtra fileExtra) {
        boolean isSuccess = false;
        try {
            if (NetDiskFileUtil.isNotSupportPreview(uri)) {
                CommonToast.showShortToast(context, R.string.file_transfer_not_support_preview);
            } else {
                // 远程地址需先判断预览合法性
                if (UriType.match(uri) == UriType.REMOTE) {
                    // Remote previews require context to be an Activity; the cast sits outside the
                    // caught exception type.
                    NetDiskFileDownloadImpl.checkPreviewLegality((Activity) context, new Callback0() {
                        @Override
                        public void call() {
                            FilePreviewActivity.ExtraData extraData =
                                    FilePreviewActivity.ExtraData.newExtraData()
                                            .preViewExtra(fileExtra).build();
                            FilePreviewActivity.start(context, uri, fileName, extraData);
                        }
                    });
                    isSuccess = true;
                } else {
                    FileType fileType = FileType.match(uri);
                    // PPT, PPTX and NDPX files open in PptFilePreviewer with a play button and the
                    // metadata passed in. Every other type goes to the generic
                    // FilePreviewActivity.start with the URI.
                    if (fileType == FileType.PPT || fileType == FileType.PPTX || fileType == FileType.NDPX) {
                        PptFilePreviewer.Arguments arguments = PptFilePreviewer.Arguments.newArguments()
                                .fileUri(uri).fileName(fileName).fileSize(fileSize).fileLastUpdateTime(fileLastUpdateTime).isShowPlayButton(true).build();

                        FilePreviewActivity.ExtraData.Builder builder = FilePreviewActivity.ExtraData
                                .newExtraData().preViewExtra(fileExtra).orientation(-1);

                        isSuccess = FilePreviewActivity.start(context, PptFilePreviewer
                                .class, PptFilePreviewer.buildArguments(arguments), fileName, builder.build());
                    } else {
                        FilePreviewActivity.ExtraData extraData =
                                FilePreviewActivity.ExtraData.newExtraData()
                                        .preViewExtra(fileExtra).build();
                        isSuccess = FilePreviewActivity.start(context, uri, fileName, extraData);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
        }
        return isSuccess;
    }

    private void previewFileList(final Context context, final List<String> remoteUriList,
                                 final String fileName, final String uri, long fileSize, final FilePreViewExtra fileExtra) {
        previewFileList(context,remoteUriList,fileName,uri,fileSize,null,fileExtra);
    }

    /**
     * Takes the type from uri, the download URL, rather than from the image list. PPT-family files
     * get both the image list and the file URI; all other types get only the images. An empty or
     * null list shows the not-supported toast without running the legality check.
     */
    private void previewFileList(final Context context, final List<String> remoteUriList,
                                 final String fileName, final String uri,
                                 long fileSize, String fileLastUpdateTime, final FilePreViewExtra fileExtra) {
        if(remoteUriList == null || remoteUriList.size() == 0) {
            CommonToast.showShortToast(context, R.string.file_transfer_not_support_preview);
            return;
        }
        NetDiskFileDownloadImpl.checkPreviewLegality((Activity) context, new Callback0() {
            @Override
            public void call() {
                try {
                    FileType fileType = FileType.match(uri);
                    if (fileType == FileType.PPT || fileType == FileType.PPTX || fileType == FileType.NDPX) {
                        PptFilePreviewer.Arguments arguments = PptFilePreviewer.Arguments.newArguments()
                                .imageUriList(remoteUriList).fileUri(uri).fileName(fileName).fileSize(fileSize)
                                .fileLastUpdateTime(fileLastUpdateTime).isShowPlayButton(true).build();

                        FilePreviewActivity.ExtraData.Builder builder = FilePreviewActivity.ExtraData
                                .newExtraData().preViewExtra(fileExtra).orientation(-1);

                        FilePreviewActivity.start(context, PptFilePreviewer
                                .class, PptFilePreviewer.buildArguments(arguments), fileName, builder.build());
                    } else {
                        FilePreviewActivity.ExtraData.Builder builder = FilePreviewActivity.ExtraData
                                .newExtraData().preViewExtra(fileExtra).orientation(-1);

                        FilePreviewActivity.start(context, remoteUriList, fileName, builder.build());
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public String getVideoDuration(String uriPath) {
        // Empty or non-numeric durations both give "00:00", for example "abc" throws
        // NumberFormatException and lands in the catch. Numeric values are formatted with the
        // "mm:ss" pattern.
        String duration = MediaRecorderUtils.getVideoDuration(uriPath);

        if(TextUtils.isEmpty(duration)){
            return "00:00";
        }

        String durationStr;
        try{
            long mLong = Long.parseLong(duration);
            durationStr = DateUtil.getDateFormatString(mLong, "mm:ss");
        }catch (NumberFormatException e){
            e.printStackTrace();
            durationStr = "00:00";
        }

        return durationStr;
    }

    @Override
    public void showToast(Context context, String text) {
    }

    @Override
    public boolean isConnected() {
        return GlobalParams.isConnected();
    }

    @Override
    public void startFileRecordListActivity(Context context, String path) {
        // The preview page receives a mutable single-element list holding the path.
        PageCtrl.startFileRecordListActivity(context, new ArrayList<>(Collections.singletonList(path)));
    }

    @Override
    public void scanCodeConnectPC(String path) {
        // The file-transfer command is cached before the connect request is posted, so it is ready
        // to run once the connection succeeds.
        ToolHelper.cacheCommandEventExecuteAfterConnect(new ExecuteCommandEvent(Command.FILE_TRANSFER, null));
        EventBus.getDefault().post(new ConnectRequestEvent(1003));
    }

    /**
     * Skips tasks with no downloaded path and tasks whose URL DownloadController marks as a
     * preview. Paths that aren't regular files are dropped by localFileItem. The task id is stored
     * as the identifier, and modifyDownloadedPathById later parses it back.
     */
    @Override
    public List<FileItem> loadCoursewareLibList() {
        List<FileItem> list = new ArrayList<>();
        for (DownloadController.PptDownloadTask task : DownloadController.getAllTask()) {
            String path = DownloadController.getDownloadedPathById(task.taskId);
            if (path == null || DownloadController.isPreview(task.url)) {
                continue;
            }
            FileItem item = localFileItem(new File(path), FileItem.FileSource.COURSEWARE);
            if (item != null) {
                item.setIdentifier(String.valueOf(task.taskId));
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public List<FileItem> loadFileTransferReceiveList() {
        List<FileItem> list = new ArrayList<>();
        // A null receive path, or a path File.listFiles can't list (for example a directory that
        // doesn't exist), gives an empty list.
        File[] files = FilePathUtils.TRANSFER_FILE_RECV_PATH == null ? null : new File(FilePathUtils.TRANSFER_FILE_RECV_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                FileItem item = localFileItem(file, FileItem.FileSource.FILE_TRANSFER);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    private static FileItem localFileItem(File file, FileItem.FileSource source) {
        // File.isFile is false for directories and for missing paths, so both yield null and
        // callers skip them.
        if (!file.isFile()) {
            return null;
        }
        FileItem item = new FileItem();
        item.setPath(file.getAbsolutePath());
        item.setName(file.getName());
        item.setSize(file.length());
        item.setLastUpdate(new Date(file.lastModified()));
        item.setResType(FileItem.ResType.FILE.ordinal());
        item.setFileSource(source);
        return item;
    }

    @Override
    public void updateFilenameInFileDB(Activity activity, String newPath, String oldPath) {
        // Asks the media scanner to scan both the old and the new path, so the media store sees
        // the rename from each side.
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{oldPath, newPath}, null, null);
    }

    @Override
    public void modifyDownloadedPathById(String identifier, String newPath) {
        try {
            // Identifiers come from loadCoursewareLibList as task ids. A non-numeric identifier is
            // only logged, and no path is changed.
            DownloadController.saveDownloadedIdPath(Integer.parseInt(identifier), newPath);
        } catch (NumberFormatException e) {
            Log.e("NetDiskDependencyImpl", "not a download task id: " + identifier);
        }
    }

    @Override
    public void modifyPptCache(String newPath, String oldPath) {
        // Writes under the new path before removing the old entry, so the PPT info stays stored
        // throughout. If the old path has no cached info, nothing changes.
        PPTInfoCache.PPTInfoCacheBean cache = PPTInfoCache.getPPTInfo(oldPath);
        if (cache != null) {
            PPTInfoCache.savePPTInfo(newPath, cache);
            PPTInfoCache.removePPTInfo(oldPath);
        }
    }

    @Override
    public void modifyFileTransferPath(String newPath, String oldPath) {
        // Scans every transfer record and updates each exact match on the old path with the new
        // path and file name, writing it back through insertTransferRecordInfo. oldPath must be
        // non-null because equals is called on it.
        for (TransferRecordInfo record : TransferRecordDaoUtil.getTransferRecordInfoList()) {
            if (oldPath.equals(record.getTFilePath())) {
                record.setTFilePath(newPath);
                record.setTFileName(new File(newPath).getName());
                TransferRecordDaoUtil.insertTransferRecordInfo(record);
            }
        }
    }

    @Override
    public int getCourseUnCompletedTaskCount() {
        // Counts the courseware downloads still in progress, as reported by DownloadController.
        return DownloadController.getDownloadingCount();
    }
}
