/*
 * Uploads picked local videos into a network-disk folder. The combined size is checked first by
 * NetDiskFileUploadImpl.checkUploadLegality. Only when that check calls back is each readable file
 * queued on the network-disk uploader, through an Observable handed to the base presenter's
 * request. Completion of that request tells the view that the upload list is ready.
 */
package com.nd.pptshell.tools.quickvideo.presenter.impl;

import android.support.v4.app.FragmentActivity;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.commonsdk.transfer.SimpleTransferListener;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.upload.FileUploader;
import com.nd.pptshell.filetransfer.impl.NetDiskFileUploadImpl;
import com.nd.pptshell.tools.quickvideo.VideoInfo;
import com.nd.pptshell.tools.quickvideo.presenter.IVideoTransferContract.IVideoTransferPresenter;
import com.nd.pptshell.tools.quickvideo.presenter.IVideoTransferContract.IVideoTransferView;
import com.nd.pptshell.util.FileUtils;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.interfaces.RequestCallback;
import com.nd.sdp.android.netdisk.ui.presenter.impl.BasePresenter;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class VideoTransferPresenter extends BasePresenter<IVideoTransferView> implements IVideoTransferPresenter {
    private IVideoTransferView view;
    private FragmentActivity activity;

    /**
     * The activity doubles as the view, so it must implement IVideoTransferView or this cast
     * throws ClassCastException.
     */
    public VideoTransferPresenter(FragmentActivity activity) {
        view = (IVideoTransferView) activity;
        this.activity = activity;
    }

    @Override
    public void uploadVideoFiles(String parentId, List<VideoInfo> fileList) {
        checkLegalityAndUpload(parentId, fileList);
    }

    @Override
    public void subscribe() {

    }

    /**
     * Drops only the activity reference; the view reference is kept.
     */
    @Override
    public void unsubscribe() {
        activity = null;
    }

    /**
     * Sums the sizes of every video: for example, sizes 100 and 250 give 350, and an empty list
     * gives 0.
     */
    private static long getFilesSize(List<VideoInfo> fileList) {
        long filesSize = 0L;
        for (VideoInfo fileInfo : fileList) {
            filesSize += fileInfo.getSize();
        }
        return filesSize;
    }

    private void checkLegalityAndUpload(final String dirId, final List<VideoInfo> videoList) {
        long totalSize = getFilesSize(videoList);
        NetDiskFileUploadImpl.checkUploadLegality(activity, totalSize, dirId, new Callback0() {
            @Override
            public void call() {
                // The mapping runs once per video when the Observable is subscribed. A file
                // rejected by FileUtils.isFileAvailable is skipped without an error. Each
                // available file is queued under dirId as an ASSETS resource with a fresh
                // SimpleTransferListener. Null is the only value a Void map can return.
                Observable ob = Observable.from(videoList).map(new Func1<VideoInfo, Void>() {
                    @Override
                    public Void call(VideoInfo fileInfo) {
                        String srcPath = fileInfo.getPath();
                        if (FileUtils.isFileAvailable(srcPath)) {
                            FileItem fileItem = new FileItem();
                            fileItem.setParentId(dirId);
                            fileItem.setUploadResType(ResourceType.ASSETS.value);
                            FileUploader.getInstance().getImpl(NetDiskFileUploadImpl.class).
                                    transfer(TransferCategory.NET_DISK, fileItem, "", srcPath, new SimpleTransferListener());
                        }
                        return null;
                    }
                });

                request(ob, new RequestCallback() {
                    @Override
                    public void onCompleted() {
                        // Tells the view the upload list is filled once request reports
                        // completion.
                        view.insertUploadListComplete();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                    }

                    @Override
                    public void onError(ErrorMessage error) {
                        super.onError(error);
                    }
                });
            }
        });
    }
}
