/*
 * Supplies the do-nothing NetDiskDependency that getInstance falls back to when DependencyMgr has
 * no net_disk_dependency entry. It leaves the five-argument previewFile as the base class's empty
 * method, adds an empty showToast override of an inherited method, reports no PC connection and
 * reports zero unfinished courseware downloads.
 */
package com.nd.sdp.android.netdisk.dependency;

import android.app.Activity;
import android.content.Context;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.sdp.android.netdisk.data.bean.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fallback used when no host dependency is registered. It reports logged out with user id 0,
 * returns null for the name, lists, top activity and video duration (empty lists for the local
 * document sources), and every action does nothing, so callers must handle null.
 */
public class SimpleNetDiskDependencyImpl extends NetDiskDependency {

    @Override
    public boolean isLogin() {
        // Returning false makes login-gated flows see a signed-out user, and startLoginActivity
        // below never runs its callback, so no login completes.
        return false;
    }

    @Override
    public long getUserId() {
        return 0;
    }

    @Override
    public String getUserName() {
        return null;
    }

    /**
     * 跳转登录界面
     */
    @Override
    public void startLoginActivity(Activity activity, Callback0 loginCallback) {

    }

    @Override
    public void startDocPreviewActivity(Context context, int fileType, String path) {

    }

    /**
     * 打开应用分享弹窗
     */
    @Override
    public void startAppShareDialog(Activity activity, String description) {

    }

    /**
     * 设置资源重复同步状态
     */
    @Override
    public void setResRepeatSyncStatus(String filePath, boolean isRepeat) {

    }

    @Override
    public List<Picturebean> getUploadedPicInfoList() {
        // These four list getters return null rather than an empty list, unlike the two local
        // document loaders below.
        return null;
    }

    @Override
    public List<TransferRecordInfo> getFileTransferImageList() {
        return null;
    }

    @Override
    public List<FileItem> getVideoTransferList(Context context) {
        return null;
    }

    @Override
    public List<TransferRecordInfo> getFileTransferVideoList() {
        return null;
    }

    @Override
    public Activity getTopActivity() {
        return null;
    }

    /**
     * The four-argument preview is a no-op here; the five-argument overload is not overridden and
     * stays the base no-op.
     */
    @Override
    public void previewFile(Context context, String identifier, String fileName, String localUri) {

    }

    @Override
    public void cancelPreviewFile() {

    }

    @Override
    public String getVideoDuration(String filePath) {
        return null;
    }

    @Override
    public void showToast(Context context, String text) {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    /**
     * With isConnected false and scanCodeConnectPC empty, no transfer list ever opens through this
     * implementation.
     */
    @Override
    public void startFileRecordListActivity(Context context, String path) {
    }

    @Override
    public void scanCodeConnectPC(String path) {
    }

    @Override
    public List<FileItem> loadCoursewareLibList() {
        // A fresh ArrayList on each call, so callers can add to or sort it without affecting later
        // calls.
        return new ArrayList<>();
    }

    @Override
    public List<FileItem> loadFileTransferReceiveList() {
        return new ArrayList<>();
    }

    /**
     * All four rename hooks do nothing, so renames made through the net disk reach neither the
     * media store, download records, courseware cache nor transfer records.
     */
    @Override
    public void updateFilenameInFileDB(Activity activity, String newPath, String oldPath) {
    }

    @Override
    public void modifyDownloadedPathById(String identifier, String newPath) {
    }

    @Override
    public void modifyPptCache(String newPath, String oldPath) {
    }

    @Override
    public void modifyFileTransferPath(String newPath, String oldPath) {
    }

    @Override
    public int getCourseUnCompletedTaskCount() {
        // Zero means callers never see pending courseware downloads.
        return 0;
    }
}
