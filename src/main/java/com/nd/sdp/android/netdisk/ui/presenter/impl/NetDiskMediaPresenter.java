/*
 * Supplies the photo and video screen with local media lists and starts uploads. The image and
 * file-transfer load methods read records from NetDiskDependency, keep only entries whose local
 * file is still available and convert them to FileItem. uploadFiles sums the file sizes and passes
 * them to checkUploadLegality, whose callback runs uploadMediaFiles; that hands each available
 * file to the cloud-disk uploader and tells the view once every path has been handed off.
 */
package com.nd.sdp.android.netdisk.ui.presenter.impl;

import android.app.Activity;
import android.content.Context;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.commonsdk.transfer.SimpleTransferListener;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.upload.FileUploader;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.filetransfer.impl.NetDiskFileUploadImpl;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.interfaces.RequestCallback;
import com.nd.sdp.android.netdisk.ui.presenter.INetDiskMediaContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 个人云盘 照片/视频 界面的 presenter
 */
public class NetDiskMediaPresenter extends BasePresenter<INetDiskMediaContract.INetDiskMediaView> implements INetDiskMediaContract.INetDiskMediaPresenter {

    private final String TAG = getClass().getSimpleName();

    private Context context;

    //实际总量，用于判断分页
    private int total;

    public NetDiskMediaPresenter(Context context, INetDiskMediaContract.INetDiskMediaView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public List<FileItem> loadAllImageList() {
        return null;
    }

    @Override
    public List<FileItem> loadImageTransferList() {
        return filterImageTransferFiles(NetDiskDependency.getInstance().getUploadedPicInfoList());
    }

    @Override
    public List<FileItem> loadFileTransferImageList() {
        return filterFileTransferFiles(NetDiskDependency.getInstance().getFileTransferImageList());
    }

    @Override
    public List<FileItem> loadVideoTransferList(Context context) {
        // The video list is returned unfiltered, unlike the other lists, which drop entries whose
        // file is unavailable.
        return NetDiskDependency.getInstance().getVideoTransferList(context);
    }

    @Override
    public List<FileItem> loadFileTransferVideoList() {
        return filterFileTransferFiles(NetDiskDependency.getInstance().getFileTransferVideoList());
    }

    @Override
    public void uploadMediaFiles(final String dirId, final List<String> mediaList) {
        // A null or empty list returns without touching the view.
        if (CollectionUtils.isEmpty(mediaList)) return;

        // Each path is mapped in turn: an available file starts a NET_DISK transfer into dirId as
        // an ASSETS resource with a SimpleTransferListener, and an unavailable one is skipped
        // without notice.
        Observable ob = Observable.from(mediaList).map(
                new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String fileName) {
                        if (FileUtils.isFileAvailable(fileName)) {
                            FileItem fileItem = new FileItem();
                            fileItem.setParentId(dirId);
                            fileItem.setUploadResType(ResourceType.ASSETS.value);
                            FileUploader.getInstance().getImpl(NetDiskFileUploadImpl.class).transfer(TransferCategory.NET_DISK, fileItem, "", fileName, new SimpleTransferListener());
                        }
                        // Emits a placeholder per path; only the completion of the sequence is
                        // acted on.
                        return Observable.just(null);
                    }
                }

        );

        request(ob, new RequestCallback<Observable<Void>>() {
            @Override
            public void onCompleted() {
                // Fires after every path has been handed to the uploader, which is not the same as
                // the transfers having finished.
                view.insertUploadListComplete();
            }

            @Override
            public void onSuccess(Observable<Void> imageFileIOEntityList) {
                super.onSuccess(imageFileIOEntityList);
            }

            @Override
            public void onError(ErrorMessage e) {
                super.onError(e);
            }

        });
    }

    @Override
    public void uploadFiles(final String dirId, final List<String> mediaList) {
        // The context must be an Activity, or this cast throws; the upload starts only if
        // checkUploadLegality invokes the callback.
        NetDiskFileUploadImpl.checkUploadLegality((Activity) context, getFilesSize(mediaList), dirId, new Callback0() {
            @Override
            public void call() {
                uploadMediaFiles(dirId, mediaList);
            }
        });
    }

    /**
     * Sums the sizes and counts negative values as zero, e.g. 100, -1 and 50 give 150; a null list
     * throws on the loop.
     */
    private static long getFilesSize(List<String> fileList) {
        long size = 0;
        for (String path : fileList) {
            long filesize = FileUtils.getFileSize(path);
            filesize = filesize > 0 ? filesize : 0;
            size = size + filesize;
        }
        return size;
    }

    /**
     * Maps upload records to FileItem with path, name and a creation time built from the upload
     * date in milliseconds; a null or empty input gives an empty list.
     */
    private List<FileItem> filterImageTransferFiles(List<Picturebean> beans) {
        List<FileItem> newList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(beans)) {
            for (Picturebean bean : beans) {
                String filePath = bean.getUp_path();
                if (FileUtils.isFileAvailable(filePath)) {
                    FileItem info = new FileItem();
                    info.setPath(bean.getUp_path());
                    info.setName(bean.getUp_name());
                    info.setCreateTime(new Date(bean.getUp_uploadDate()));
                    newList.add(info);
                }
            }
        }
        return newList;
    }

    /**
     * Like the image filter, but the creation time comes from the file record, and the size is
     * copied as well.
     */
    private List<FileItem> filterFileTransferFiles(List<TransferRecordInfo> beans) {
        List<FileItem> newList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(beans)) {
            for (TransferRecordInfo bean : beans) {
                String filePath = bean.getTFilePath();
                if (FileUtils.isFileAvailable(filePath)) {
                    FileItem info = new FileItem();
                    info.setPath(bean.getTFilePath());
                    info.setName(bean.getTFileName());
                    info.setCreateTime(new Date(bean.getTFileCreateTime()));
                    info.setSize(bean.getTFileSize());
                    newList.add(info);
                }
            }
        }
        return newList;
    }
}
