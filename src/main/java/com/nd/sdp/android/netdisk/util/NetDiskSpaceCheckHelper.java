/*
 * Checks, before an upload, that the user's net disk has room for the given size and that the
 * target folder exists, then runs the callback on the main thread. One RxJava chain fetches the
 * space figures, then either stops early or looks up the folder on the io scheduler. On failure it
 * shows a dialog or a toast. A null item in the stream stands for not enough space.
 */
package com.nd.sdp.android.netdisk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.UserSpaceBean;
import com.nd.sdp.android.netdisk.data.factory.NetDiskDaoFactory;
import com.nd.smartcan.accountclient.UCManager;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetDiskSpaceCheckHelper {

    public NetDiskSpaceCheckHelper(){}

    /**
     * @param totalSize 当前文件大小
     * @param id        网盘当前目录id
     * @param callback  回调
     */
    public static void checkNetDiskSpace(final Activity activity, final long totalSize, final String id, final Callback0 callback) {
        // The steps run in order: the space query, then the folder lookup only if there is enough
        // space, then results and errors observed on the main thread so that toasts and dialogs
        // can be shown.
        NetDiskDaoFactory.getInstance().getNetDiskDao().initPersonalCloud()//获取网盘使用空间
                .flatMap(new Func1<UserSpaceBean, Observable<FileItem>>() {
                    @Override
                    public Observable<FileItem> call(final UserSpaceBean userSpaceBean) {
                        // Example: capacity 100 and used 90 leave 10, so a totalSize of 20 emits
                        // null and leads to the not-enough-space dialog. A total equal to the
                        // remainder passes.
                        long residualSpace = userSpaceBean.getCapacity() -
                                userSpaceBean.getUsedSpace();
                        // 如果不足
                        if (totalSize > residualSpace) {
                            return Observable.just(null);
                        }

                        // 判断当前目录是否存在
                        if (!TextUtils.isEmpty(id) && id.equals("NONE")) {
                            return Observable.just(new FileItem());
                        }

                        return NetDiskDaoFactory.getInstance().getNetDiskDao()
                                .getFolder(id);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FileItem>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e == null) return;

                        // Any error that is not an HTTP error, such as a network failure, shows
                        // the generic upload-failed toast.
                        if (!(e instanceof HttpException)) {
                            CommonToast.showShortToast(activity, R.string.netdisk_upload_failed);
                            return;
                        }

                        HttpException he = (HttpException) e;
                        if (he.response() == null) return;
                        if (he.response().raw() == null) return;
                        if (he.response().raw().request() == null) return;
                        if (he.response().raw().request().url() == null) return;
                        if (he.response().raw().request().url().encodedPath() == null) return;

                        // The failing request's path tells which step failed. The space init call
                        // for the current user shows the space dialog, and the folder call is
                        // checked for a not-found code. An HTTP error on any other path shows
                        // nothing.
                        String path = he.response().raw().request().url().encodedPath();
                        String initNetDiskPath = "v1.0/edu_public/101ppt/network_disk/users/{user_id}/actions/init"
                                .replace("{user_id}", String.valueOf(UCManager.getInstance().getCurrentUserId()));
                        String getFolderPath = "v1.0/edu_public/101ppt/network_disk/folders";

                        if (path.indexOf(initNetDiskPath) >= 0) {
                            NetDiskDialogUtil.showNetDiskSpaceNotEnoughDialog(activity, null);
                        } else if (path.indexOf(getFolderPath) >= 0) {
                            ErrorMessage em = ErrorMessage.getErrorMessage(e);
                            if (em.getCode().equals("NETWORK_DISK/FOLDER_NOT_FOUND")
                                || em.getCode().equals("NETWORK_DISK/RESOURCE_NOT_FOUND")) {
                                CommonToast.showShortToast(activity, R.string.netdisk_folder_not_found);
                            } else {
                                CommonToast.showShortToast(activity, R.string.netdisk_upload_failed);
                            }
                        }
                    }

                    @Override
                    public void onNext(FileItem fileItem) {
                        // Null is the marker emitted when space is short; any non-null item means
                        // both checks passed.
                        if (fileItem == null) {
                            NetDiskDialogUtil.showNetDiskSpaceNotEnoughDialog(activity, null);
                            return;
                        }
                        if (callback != null) {
                            callback.call();
                        }
                    }
                });
    }
}
