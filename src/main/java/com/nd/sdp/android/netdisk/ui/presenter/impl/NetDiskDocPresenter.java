/*
 * Presenter for the document screen: it lists local document material and courseware and uploads
 * the chosen files to a net-disk folder. The hosting activity is also the view and must implement
 * the document view contract. Listing is two loads in a row, with the second started from the
 * first one's callback, and the view gets both lists at the end. Uploads pass through a legality
 * check in uploadFiles. Then uploadDocFiles starts one transfer per usable file through the base
 * request pipeline and tells the view once every item is handled.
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
import com.nd.sdp.android.netdisk.ui.presenter.INetDiskDocContract;
import com.nd.sdp.android.netdisk.util.DocLoadHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 网盘文件夹presenter(管理文件)
 */
public class NetDiskDocPresenter extends BasePresenter<INetDiskDocContract.INetDiskDocView>
        implements INetDiskDocContract.INetDiskDocPresenter {

    private INetDiskDocContract.INetDiskDocView view;
    private FragmentActivity activity;

    public NetDiskDocPresenter(FragmentActivity activity) {
        // Throws ClassCastException when the activity does not implement INetDiskDocView.
        view = (INetDiskDocContract.INetDiskDocView) activity;
        this.activity = activity;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        activity = null;
    }


    /**
     * 查询列表
     */
    @Override
    public void loadDocList() {
        // Holds the first load's result so the nested callback can pass both lists to the view
        // together.
        final List<FileItem> wordList = new ArrayList<>();
        final DocLoadHelper docLoadHelper = new DocLoadHelper();
        docLoadHelper.loadDocList(activity, SubCategory.DOCUMENT_MATERIAL, new DocLoadHelper.LoaderCallbacks() {
            @Override
            public void onLoadFinished(List<FileItem> docBeanList) {
                wordList.addAll(docBeanList);
                // Courseware is loaded only after document material has finished, so the view is
                // updated once, with material as the first list and courseware as the second.
                docLoadHelper.loadDocList(activity, SubCategory.COURSEWARE, new DocLoadHelper.LoaderCallbacks() {
                    @Override
                    public void onLoadFinished(List<FileItem> docBeanList) {
                        view.displayDocList(wordList, docBeanList);
                    }
                });
            }
        });
    }

    /**
     * 上传网盘文件
     *
     * @param dirId   目录id
     * @param docList 文档列表
     */
    @Override
    public void uploadDocFiles(final String dirId, final List<FileItem> docList) {
        Observable ob = Observable.from(docList)
                .map(new Func1<FileItem, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(FileItem fileItem) {
                        final String path = fileItem.getPath();
                        if (FileUtils.isFileAvailable(path)) {
                            fileItem.setParentId(dirId);
                            // Courseware items are uploaded with the COURSE type and every other
                            // category with ASSETS; a null category would throw here and reach
                            // onError instead of onCompleted.
                            fileItem.setUploadResType(
                                    fileItem.getCategory().equals(SubCategory.COURSEWARE)?
                                            ResourceType.COURSE.value : ResourceType.ASSETS.value);
                            FileUploader.getInstance().getImpl(NetDiskFileUploadImpl.class).transfer(TransferCategory.NET_DISK, fileItem, "",
                                    path, new SimpleTransferListener());
                        }
                        return Observable.just(null);
                    }
                });
        request(ob, new RequestCallback<Object>() {
            @Override
            public void onCompleted() {
                // Called on the main thread once the whole list has been mapped, even if some
                // files were unavailable and skipped.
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
     * 校验上传合法性后上传文件
     *
     * @param dirId   目录id
     * @param docList 文档列表
     */
    @Override
    public void uploadFiles(final String dirId, final List<FileItem> docList) {
        // uploadDocFiles runs only when checkUploadLegality invokes this callback, and it gets the
        // same folder id and list.
        NetDiskFileUploadImpl.checkUploadLegality(activity, docList, dirId, new Callback0() {
            @Override
            public void call() {
                uploadDocFiles(dirId, docList);
            }
        });
    }
}
