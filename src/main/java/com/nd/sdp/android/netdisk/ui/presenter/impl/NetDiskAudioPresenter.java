/*
 * Presenter for the audio screen: it lists local audio files through DocLoadHelper and uploads the
 * chosen ones to a net-disk folder. The hosting activity doubles as the view, so it must implement
 * the audio view contract. Uploads start in uploadFiles, which hands the list to a legality check.
 * From its callback, uploadAudioFiles starts one transfer per usable file through the base request
 * pipeline, then tells the view the upload list is complete.
 */
package com.nd.sdp.android.netdisk.ui.presenter.impl;

import android.support.v4.app.FragmentActivity;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.commonsdk.transfer.SimpleTransferListener;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.upload.FileUploader;
import com.nd.pptshell.filetransfer.impl.NetDiskFileUploadImpl;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.enums.SubCategory;
import com.nd.sdp.android.netdisk.interfaces.RequestCallback;
import com.nd.sdp.android.netdisk.ui.presenter.INetDiskAudioContract;
import com.nd.sdp.android.netdisk.util.DocLoadHelper;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 网盘文件夹presenter(管理音频)
 */
public class NetDiskAudioPresenter extends BasePresenter<INetDiskAudioContract.INetDiskAudioView>
        implements INetDiskAudioContract.INetDiskAudioPresenter {

    private INetDiskAudioContract.INetDiskAudioView view;
    private FragmentActivity activity;

    public NetDiskAudioPresenter(FragmentActivity activity) {
        // The cast throws ClassCastException if the activity does not implement INetDiskAudioView.
        view = (INetDiskAudioContract.INetDiskAudioView) activity;
        this.activity = activity;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Only the activity reference is dropped; view still points at the same object, so later
        // view callbacks can still reach it.
        activity = null;
    }


    @Override
    public void loadAudioList() {
        DocLoadHelper docLoadHelper = new DocLoadHelper();
        // Loads items of the AUDIO sub-category, and the resulting list is passed to the view as
        // given.
        docLoadHelper.loadDocList(activity, SubCategory.AUDIO, new DocLoadHelper.LoaderCallbacks() {
            @Override
            public void onLoadFinished(List<FileItem> docBeanList) {
                view.displayAudioList(docBeanList);
            }
        });
    }

    /**
     * @param dirId     目录id
     * @param audioList 音频列表
     */
    @Override
    public void uploadAudioFiles(final String dirId, final List<FileItem> audioList) {
        Observable ob = Observable.from(audioList)
                .map(new Func1<FileItem, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(FileItem fileItem) {
                        final String path = fileItem.getPath();
                        // Files that fail the availability check are skipped without an error but
                        // still count as handled items, so completion is reported even when
                        // nothing was sent.
                        if (FileUtils.isFileAvailable(path)) {
                            // The caller's FileItem objects are changed in place: each usable item
                            // gets the target folder id and the ASSETS resource type before its
                            // transfer starts.
                            fileItem.setParentId(dirId);
                            fileItem.setUploadResType(ResourceType.ASSETS.value);
                            FileUploader.getInstance().getImpl(NetDiskFileUploadImpl.class).transfer(TransferCategory.NET_DISK, fileItem , "", path, new SimpleTransferListener());
                        }
                        return Observable.just(null);
                    }
                });

        request(ob, new RequestCallback<Object>() {
            @Override
            public void onCompleted() {
                // Runs on the main thread after the mapping has visited every item; with an empty
                // list it is called at once.
                view.insertUploadListComplete();
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
            }

            @Override
            public void onError(ErrorMessage e) {
                super.onError(e);
            }
        });
    }


    /**
     * 上传功能
     *
     * @param dirId     目录id
     * @param audioList 音频列表
     */
    @Override
    public void uploadFiles(final String dirId, final List<FileItem> audioList) {
        NetDiskFileUploadImpl.checkUploadLegality(activity, audioList, dirId, new Callback0() {
            @Override
            public void call() {
                // Runs only when checkUploadLegality invokes this callback, and it reuses the same
                // folder id and list.
                uploadAudioFiles(dirId, audioList);
            }
        });
    }
}
