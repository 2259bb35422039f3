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

    /** The phone is connected to a PC. */
    public abstract boolean isConnected();

    /** Opens the phone-to-PC transfer list and sends the file at path. */
    public abstract void startFileRecordListActivity(Context context, String path);

    /** Connects to a PC by scanning its code; the transfer list opens once connected. */
    public abstract void scanCodeConnectPC(String path);

    /** Downloaded coursewares on the phone. */
    public abstract List<FileItem> loadCoursewareLibList();

    /** Documents received from the PC. */
    public abstract List<FileItem> loadFileTransferReceiveList();

    /** A document on the phone was renamed: the media store learns the new path. */
    public abstract void updateFilenameInFileDB(Activity activity, String newPath, String oldPath);

    /** A downloaded courseware (identifier = download task id) was renamed. */
    public abstract void modifyDownloadedPathById(String identifier, String newPath);

    /** Moves the cached courseware information to the file's new path. */
    public abstract void modifyPptCache(String newPath, String oldPath);

    /** A received document was renamed: its transfer record follows. */
    public abstract void modifyFileTransferPath(String newPath, String oldPath);

    /** Courseware downloads not finished yet. */
    public abstract int getCourseUnCompletedTaskCount();
}
