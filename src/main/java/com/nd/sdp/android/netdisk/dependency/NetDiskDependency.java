package com.nd.sdp.android.netdisk.dependency;

import android.app.Activity;
import android.content.Context;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.commonsdk.dependency.Dependency;
import com.nd.pptshell.commonsdk.dependency.DependencyMgr;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.FilePreViewExtra;

import java.util.List;

public abstract class NetDiskDependency extends Dependency {

    private static NetDiskDependency netDiskDependency;

    /**
     * Looks up the host-registered dependency once. If none is registered, the no-op fallback is
     * cached, so a later registration is never seen.
     */
    public static NetDiskDependency getInstance() {
        if (netDiskDependency == null) {
            netDiskDependency = (NetDiskDependency) DependencyMgr.getInstance().findDependency("net_disk_dependency");
            if (netDiskDependency == null) {
                netDiskDependency = new SimpleNetDiskDependencyImpl();
            }
        }
        return netDiskDependency;
    }

    public abstract boolean isLogin();

    public abstract long getUserId();

    public abstract String getUserName();

    public abstract void startLoginActivity(Activity activity, Callback0 loginCallback);

    public abstract void startDocPreviewActivity(Context context, int fileType, String path);

    public abstract void startAppShareDialog(Activity activity, String description);

    public abstract void setResRepeatSyncStatus(String filePath, boolean isRepeat);

    public abstract List<Picturebean> getUploadedPicInfoList();

    public abstract List<TransferRecordInfo> getFileTransferImageList();

    public abstract List<FileItem> getVideoTransferList(Context context);

    public abstract List<TransferRecordInfo> getFileTransferVideoList();

    public abstract Activity getTopActivity();

    public abstract String getVideoDuration(String filePath);

    /**
     * 预览文件，默认不做处理
     */
    public void previewFile(Context context, String identifier, String fileName, String localUri, FilePreViewExtra fileExtra) {
    }

    public abstract void previewFile(Context context, String identifier, String fileName, String localUri);

    public abstract void cancelPreviewFile();
}
