/*
 * Declares the net-disk data-access contract: folder and file operations, resource records, and
 * upload and download addresses all come back as RxJava Observables. The sync methods return
 * nothing and report through an OnSyncListener instead. Uploads report through OnUploadListener
 * when the listener overload of uploadFile is used. SimpleUploadListener and SimpleSyncListener
 * implement every callback as an empty method, so a caller can subclass them and override only the
 * events it cares about.
 */
package com.nd.sdp.android.netdisk.data.dao;

import com.nd.sdp.android.netdisk.data.bean.DownloadInfo;
import com.nd.sdp.android.netdisk.data.bean.EntityList;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.MediaTypeCategory;
import com.nd.sdp.android.netdisk.data.bean.NetdiskFileBody;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.data.bean.UploadFileAccessBean;
import com.nd.sdp.android.netdisk.data.bean.UploadFileBean;
import com.nd.sdp.android.netdisk.data.bean.UploadResPropertyBean;
import com.nd.sdp.android.netdisk.data.bean.UserSpaceBean;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface INetDiskDao {

    // 上传结果回调
    interface OnUploadListener {
        /**
         * The progress value is an int while the size and offset are longs.
         */
        void onProgress(String mTaskId, final String filePath,
                        final int currentProgress, final long totalSize,
                        final long offset);

        void onSuccess(String resultJson);

        void onFailure(Exception e);

        void onPaused();
    }

    /**
     * Every callback is empty, so a subclass that does not override onFailure drops upload errors
     * without any trace.
     */
    public class SimpleUploadListener implements OnUploadListener {

        public SimpleUploadListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onProgress(String mTaskId, String filePath,
                               int currentProgress, long totalSize, long offset) {
        }

        @Override
        public void onSuccess(String resultJson) {
        }

        @Override
        public void onFailure(Exception e) {
        }

        @Override
        public void onPaused() {
        }

    }

    /**
     * The onProgress order and types differ from OnUploadListener: here totalSize is an int placed
     * before a long currentProgress, so arguments must not be copied across between the two
     * listeners.
     */
    public static interface OnSyncListener {
        public abstract void onPending(String mTaskId,
                                       String resourceId);

        public abstract void onProgress(String mTaskId, String resourceId,
                                        int totalSize, long currentProgress, long offset);

        public abstract void onSuccess(String resourceId);

        public abstract void onFailure(Exception e);

        public abstract void onPaused();

        public abstract void onCancel();

        public abstract void onComplete();
    }

    /**
     * All seven callbacks are empty, so a subclass must override onFailure and onComplete or the
     * end of a sync goes unobserved.
     */
    public class SimpleSyncListener implements OnSyncListener {

        public SimpleSyncListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPending(String mTaskId, String resourceId) {

        }

        @Override
        public void onProgress(String mTaskId, String resourceId, int totalSize,
                               long currentProgress, long offset) {
        }

        @Override
        public void onSuccess(String resourceId) {
        }

        @Override
        public void onFailure(Exception e) {
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {

        }
    }


    Observable<UserSpaceBean> initPersonalCloud();

    /**
     * The three overloads differ in how much the caller supplies: a token alone, a token and a
     * name, or a file path with a name, target folder and media category.
     */
    void syncLocalResourceToNetDisk(String resToken, ResourceType resType, OnSyncListener onSyncListener);

    void syncLocalResourceToNetDisk(String resToken, String resName, ResourceType resType,
                                    OnSyncListener onSyncListener);

    void syncLocalResourceToNetDisk(String filePath, String fileName, String targetFolderId, ResourceType resType,
                                    MediaTypeCategory fileType, OnSyncListener onSyncListener);

    /**
     * Takes an existing resource id rather than a local path, plus a file size supplied by the
     * caller.
     */
    void syncOnlineResourceToNetDisk(String mResId, ResourceType resourceType, String mTargetFolder, long mFileSize, OnSyncListener onSyncListener);

    Observable<String> createResourceDB(String resType, UploadResPropertyBean requestBean);

    Observable<String> updateResourceDB(String resType, String resId, UploadResPropertyBean mBean);

    Observable<UploadFileAccessBean> getUploadFileAccess(String resType);

    Observable<UploadFileBean> topSpeedUploadFile(String resUploadPath, String fileMd5, String db_session_url);

    /**
     * This overload gives no progress callbacks; the next one takes an OnUploadListener to follow
     * progress, pausing and failure.
     */
    Observable<UploadFileBean> uploadFile(String putUrl, String fileUploadPath, String fileMd5);

    Observable<UploadFileBean> uploadFile(String putUrl, String fileUploadPath, String fileMd5, OnUploadListener onUploadListener);

    Observable<EntityList<FileItem>> getNetDiskDetail(EntityList<FileItem> data);

    Observable<String> copyResource(String resType, String resId, Map<String, String> map);

    Observable<DownloadInfo> getDownloadUrlByResId(String resId);

    Observable<DownloadInfo> getArchiveInfoByResId(String resType, String resId);

    Observable<FileItem> createFolderName(NetdiskFileBody createFolderBean);

    Observable<FileItem> renameFolderName(NetdiskFileBody requestBean);

    Observable<FileItem> renameFileName(NetdiskFileBody requestBean);

    Observable<FileItem> getFolder(String mFolderId);

    Observable<FileItem> deleteFolder(String mFolderId);

    Observable<FileItem> deleteFile(String mFolderId);

    /**
     * The return type has no element type, so subscribers receive plain Object items and must cast
     * them.
     */
    Observable getFileDir(String dirId, String start, String count, String sort);

    Observable<EntityList<FileItem>> getFileListByKeyword(String mPath, String mStart, String mCount, List<String> mType, String mKeyword);

    Observable<FileItem> moveFile(NetdiskFileBody bean);

    Observable<FileItem> moveFolder(NetdiskFileBody bean);

    Observable<FileItem> getFileById(String id);

    /**
     * Named like NetDiskApi.getDownloadUrlByResIdDef, which sends Authorization def instead of
     * user.
     */
    Observable<DownloadInfo> getDownloadUrlByResIdDef(String url);

    /**
     * The overload below omits the resource type and keeps only the uuid, folder id and autoRename
     * flag.
     */
    Observable<String> addFileDirRelationship(String resType ,String resUuid, String uploadFolderId, boolean autoRename);

    Observable<String> addFileDirRelationship(String uuid, String uploadFolderId, boolean autoRename);

    Observable<FileItem> getFileByIdDef(String fileId);

    Observable<String> getRecommendName(String resName, String targetFolder);

}
