/*
 * Opens a network-disk file by identifier, falling back to a local copy when there is no
 * identifier, no network, or the lookup fails. With network, the file's metadata and download info
 * are fetched together on the IO scheduler and handled on the main thread. The result then chooses
 * among a local preview, a direct-URI preview and an online image-list preview, all done through
 * FilePreviewHelper. One static subscription holds the in-flight lookup, and each new call
 * unsubscribes it first so only the latest result acts.
 */
package com.nd.pptshell.file.preview.helper;

import android.content.Context;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.nd.eci.sdk.utils.NetworkUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.sdp.android.netdisk.common.Constant;
import com.nd.sdp.android.netdisk.data.bean.DownloadInfo;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.FilePreViewExtra;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.factory.NetDiskDaoFactory;
import com.nd.sdp.android.netdisk.enums.SubCategory;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;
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
 * 网盘文件预览帮助类
 */

public class NetDiskFilePreviewHelper {

    /**
     * Subscription of the most recent lookup; overwritten on every networked call and unsubscribed
     * by cancelPreviewFile.
     */
    private static Subscription sPreviewSubscription;

    public NetDiskFilePreviewHelper() {
    }

    /**
     * 预览文件
     * <p>
     * 若 identifier 和 localUri 都为空，则提示不支持预览
     * 若 identifier 为空，localUri 非空，则预览本地文件
     * 若 identifier 非空，若无网络，localUri 非空，则预览本地文件
     * 若 identifier 非空且有网络，则预览网盘文件
     * </p>
     *
     * @param context
     * @param identifier 文件的标识符
     * @param localUri 文件本地 Uri
     * @param fileExtra 文件预览相关数据
     */
    public static void previewNetDiskFile(final Context context, @Nullable String identifier,
                                          @Nullable String fileNameWithExtension, @Nullable final String localUri,
                                          final FilePreViewExtra fileExtra) {
        // Cancels the previous lookup so its callbacks cannot open a preview after this newer
        // request.
        cancelPreviewFile();

        if (TextUtils.isEmpty(identifier) && TextUtils.isEmpty(localUri)) {
            FilePreviewHelper.showNotSupportPreviewToast(context);
            return;
        }

        // An empty name falls back to the name derived from localUri, which later supplies the
        // preview title.
        if (TextUtils.isEmpty(fileNameWithExtension)) {
            fileNameWithExtension = FileUtils.getFileName(localUri);
        }

        // 本地直接预览
        if (TextUtils.isEmpty(identifier)) {
            FilePreviewHelper.previewFileByPath(context, localUri, fileNameWithExtension, fileExtra);
            return;
        }

        // 有网络，拉取网盘文件信息
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Final copy of the possibly reassigned name so the anonymous subscriber can capture
            // it.
            final String curFileNameWithExtension = fileNameWithExtension;

            // isUseDef selects the "Def" variants of the DAO calls; a null fileExtra uses the
            // normal ones.
            Observable<Object[]> observable = retrieveFileInfoById(identifier, fileExtra != null && fileExtra.isUseDef());

            // The lookup runs on the IO scheduler and results are handled on the main thread,
            // where the previews are launched.
            sPreviewSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any lookup failure with a local path shows the local file instead of an
                        // error.
                        if (!TextUtils.isEmpty(localUri)) {
                            FilePreviewHelper.previewFileByPath(context, localUri, curFileNameWithExtension, fileExtra);
                        } else {
                            // 资源不存在
                            if (e instanceof HttpException) {
                                HttpException exception = (HttpException) e;

                                try {
                                    // The error body is parsed as JSON; a code equal to
                                    // NETWORK_DISK/RESOURCE_NOT_FOUND (any case) gives the "file
                                    // not exist" toast. A body that can't be read or parsed falls
                                    // through to "not supported".
                                    String errorStr = exception.response().errorBody().string();
                                    JSONObject object = new JSONObject(errorStr);
                                    String code = object.optString("code");
                                    if ("NETWORK_DISK/RESOURCE_NOT_FOUND".equalsIgnoreCase(code)) {
                                        FilePreviewHelper.showFileNotExistToast(context);
                                        return;
                                    }

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            FilePreviewHelper.showNotSupportPreviewToast(context);
                        }
                    }

                    @Override
                    public void onNext(Object[] objects) {
                        // 解析 item 和 downloadInfo
                        FileItem fileItem = (FileItem) objects[0];
                        // Last update time from the metadata, passed along for the PPT previewer's
                        // arguments.
                        String mByUpdateTime = fileItem.getLastUpdateTime();

                        DownloadInfo downloadInfo = (DownloadInfo) objects[1];
                        // The download access URL is converted before use, and its extension,
                        // lowercased (e.g. "MP4" to "mp4"), picks the branch below.
                        final String uri = NetDiskFileUtil.convertDownloadPath(downloadInfo.getAccessUrl());
                        String fileExtension = FileUtils.getFileExtension(uri);
                        fileExtension = fileExtension.toLowerCase();
                        // Image, text, audio and video files are opened from the local copy when
                        // it exists, otherwise from the download URI; online preview images are
                        // not used for them.
                        if (Arrays.asList(Constant.IMAGE_EXTENSIONS).contains(fileExtension)
                                || Arrays.asList(Constant.TXT_EXTENSIONS).contains(fileExtension)
                                || Arrays.asList(Constant.AUDIO_EXTENSIONS).contains(fileExtension)
                                || Arrays.asList(Constant.VIDEO_EXTENSIONS).contains(fileExtension)) {
                            if (FileUtils.isFileExist(localUri)) {
                                FilePreviewHelper.previewFileByPath(context, localUri, curFileNameWithExtension, fileExtra);
                            } else {
                                FilePreviewHelper.previewFileByUri(context, uri, curFileNameWithExtension, fileExtra);
                            }
                            return;
                        }

                        // 若支持在线预览，使用 list 预览，若不支持，使用 downloadInfo 中的地址预览
                        if (NetDiskFileUtil.isSupportOnlinePreview(fileItem, uri)) {
                            List<String> list = Stream.of(NetDiskFileUtil.getPreviewUriList(fileItem)).filter(new Predicate<String>() {
                                @Override
                                public boolean test(String s) {
                                    return !TextUtils.isEmpty(s);
                                }
                            }).collect(Collectors.toList());

                            if (list.size() == 0) {
                                FilePreviewHelper.showPreviewLaterToast(context);
                            } else {
                                FilePreviewHelper.previewFileByImageUriList(context, list, curFileNameWithExtension, uri,
                                        fileItem.getSize(), mByUpdateTime, fileExtra);
                            }
                        } else {
                            // Files with no online preview are opened directly from the download
                            // URI.
                            FilePreviewHelper.previewFileByUri(context, uri, curFileNameWithExtension, fileExtra);
                        }
                    }
                });
        } else { // 无网络，本地预览
            if (TextUtils.isEmpty(localUri)) { // 无网络且没本地文件不能预览
                FilePreviewHelper.showNetWorkErrorToast(context);
            } else {
                FilePreviewHelper.previewFileByPath(context, localUri, fileNameWithExtension, fileExtra);
            }
        }
    }

    /**
     * Unsubscribing stops the pending lookup from delivering onNext or onError; it is a no-op when
     * nothing is running.
     */
    public static void cancelPreviewFile() {
        if (sPreviewSubscription != null && !sPreviewSubscription.isUnsubscribed()) {
            sPreviewSubscription.unsubscribe();
        }
    }

    /**
     * 组合网盘文件信息
     * @param identifier
     * @param isDef
     * @return 顺序为 FileItem, DownloadInfo
     */
    private static Observable<Object[]> retrieveFileInfoById(final String identifier, final boolean isDef) {
        // Fetches the metadata and download info for one identifier and emits them as a
        // two-element array, FileItem first, then DownloadInfo.
        final INetDiskDao netDiskDao = NetDiskDaoFactory.getInstance().getNetDiskDao();
        // Wrapping the DAO call in just("").flatMap delays it until subscription, so it runs on
        // the scheduler chosen by the caller, not on the calling thread.
        Observable<FileItem> firstObservable = Observable.just("").flatMap(new Func1<String, Observable<FileItem>>() {
            @Override
            public Observable<FileItem> call(String s) {
                return isDef ? netDiskDao.getFileByIdDef(identifier) : netDiskDao.getFileById(identifier);
            }
        });

        Observable<DownloadInfo> secondObservable = Observable.just("").flatMap(new Func1<String, Observable<DownloadInfo>>() {
            @Override
            public Observable<DownloadInfo> call(String s) {
                return isDef ? netDiskDao.getDownloadUrlByResIdDef(identifier) : netDiskDao.getDownloadUrlByResId(identifier);
            }
        });

        // zip emits only when both sources emit; an error from either source goes to the
        // subscriber's onError.
        return Observable.zip(firstObservable, secondObservable, new Func2<FileItem, DownloadInfo, Object[]>() {
            @Override
            public Object[] call(FileItem fileItem, DownloadInfo fileDownloadInfo) {

                // The category is computed from the item's categories and set on the FileItem
                // before it is emitted, so downstream code sees it filled in.
                SubCategory category = NetDiskFileUtil.getFileCategory(fileItem.getCategories());
                fileItem.setCategory(category);

                return new Object[]{fileItem, fileDownloadInfo};
            }
        });
    }
}
