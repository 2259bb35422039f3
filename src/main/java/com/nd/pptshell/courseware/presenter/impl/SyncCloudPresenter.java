/*
 * Uploads courseware, lesson plans and media assets to a cloud disk, either from an online
 * resource identified by uuid or from a local file, and reports the outcome to a view. Every
 * online request, including the picture, video and audio variants, which all count as assets,
 * funnels into one private method that checks, in order, a global in-progress flag, login state
 * and network availability. A request made while logged out is stored in a per-type cache and the
 * login screen is opened; the no-argument sync methods later replay that cache. The global flag is
 * raised once a transfer is handed to the course manager and lowered by its success, failure or
 * cancel callback, so a request made while it is up only shows a toast.
 */
package com.nd.pptshell.courseware.presenter.impl;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.common.Variable;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.presenter.ISyncCloudContract;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.WifiConditionUtils;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * U云同步课件
 */
public class SyncCloudPresenter implements ISyncCloudContract.IPresenter {
    private static final String TAG = "SyncCloudPresenter";

    private ISyncCloudContract.IView mView;

    // 存储课件信息
    private ResourceInfo mCourseCacheInfo;
    // 存储教案信息
    private ResourceInfo mLessonPlansCacheInfo;
    // 存储图片、视频、音频信息
    private ResourceInfo mAssetsCacheInfo;


    /**
     * The caches start with null uuid and filename. The no-argument syncs fail with a
     * parameter-defect message until a logged-out request has filled them.
     */
    public SyncCloudPresenter(ISyncCloudContract.IView view) {
        mView = view;

        mCourseCacheInfo = new ResourceInfo();
        mLessonPlansCacheInfo = new ResourceInfo();
        mAssetsCacheInfo = new ResourceInfo();
    }

    /**
     * Both lifecycle hooks are empty; no subscription work is done.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }


    @Override
    public void syncOnlineCoursewareToCloud() {
        // Replays the request cached while logged out. Position is 0 in a fresh cache, so only the
        // missing uuid or filename catches the never-filled case; the cache is not cleared
        // afterwards, so each call resends the same request.
        ResourceInfo info = mCourseCacheInfo;
        if (TextUtils.isEmpty(info.uuid) || TextUtils.isEmpty(info.filename) || info.position < 0) {
            mView.onSyncFailed(App.context().getString(R.string.courseware_sync_param_defect), "");
            return;
        }
        syncOnlineCoursewareToCloud(info.uuid, info.filename, info.fileSize, info.pageSize,
                info.pptTagName, info.position, info.animDrawable);
    }

    @Override
    public void syncOnlineLessonPlansToCloud() {
        // Same replay as the courseware variant, using the lesson-plan cache.
        ResourceInfo info = mLessonPlansCacheInfo;
        if (TextUtils.isEmpty(info.uuid) || TextUtils.isEmpty(info.filename) || info.position < 0) {
            mView.onSyncFailed(App.context().getString(R.string.courseware_sync_param_defect), "");
            return;
        }
        syncOnlineLessonPlansToCloud(info.uuid, info.filename, info.fileSize, info.pageSize,
                info.pptTagName, info.position, info.animDrawable);
    }

    @Override
    public void syncOnlineAssetsToCloud() {
        // Assets are replayed straight through the shared method with the ASSETS type and whatever
        // page size was cached, which is 0 for pictures, videos and audio.
        ResourceInfo info = mAssetsCacheInfo;
        if (TextUtils.isEmpty(info.uuid) || TextUtils.isEmpty(info.filename) || info.position < 0) {
            mView.onSyncFailed(App.context().getString(R.string.courseware_sync_param_defect), "");
            return;
        }
        syncOnlineResourceToCloud(ResourceType.ASSETS, info.uuid, info.filename, info.fileSize, info.pageSize,
                info.pptTagName, info.position, info.animDrawable);
    }

    @Override
    public void syncOnlineCoursewareToCloud(final String uuid, final String filename, final long fileSize, final int pageSize,
                                            final String pptTagName, final int position, AnimationDrawable animDrawable) {
        syncOnlineResourceToCloud(ResourceType.COURSE, uuid, filename, fileSize, pageSize,
                pptTagName, position, animDrawable);
    }

    @Override
    public void syncOnlineLessonPlansToCloud(final String uuid, final String filename, final long fileSize, final int pageSize,
                                             final String pptTagName, final int position, AnimationDrawable animDrawable) {
        syncOnlineResourceToCloud(ResourceType.LESSON_PLANS, uuid, filename, fileSize, pageSize,
                pptTagName, position, animDrawable);

    }

    @Override
    public void syncOnlinePictureToCloud(String uuid, String filename, long fileSize, String tagName, int position, AnimationDrawable animDrawable) {
        // Media has no pages, so pageSize is 0. Pictures, videos and audio all map to ASSETS and
        // share one cache, so a second media request made while logged out replaces the first.
        syncOnlineResourceToCloud(ResourceType.ASSETS, uuid, filename, fileSize, 0, tagName, position, animDrawable);
    }

    @Override
    public void syncOnlineVideoToCloud(String uuid, String filename, long fileSize, String tagName, int position, AnimationDrawable animDrawable) {
        syncOnlineResourceToCloud(ResourceType.ASSETS, uuid, filename, fileSize, 0, tagName, position, animDrawable);
    }

    @Override
    public void syncOnlineAudioToCloud(String uuid, String filename, long fileSize, String tagName, int position, AnimationDrawable animDrawable) {
        syncOnlineResourceToCloud(ResourceType.ASSETS, uuid, filename, fileSize, 0, tagName, position, animDrawable);
    }

    private void syncOnlineResourceToCloud(final ResourceType resType, final String uuid, final String filename, final long fileSize, final int pageSize,
                                           final String pptTagName, final int position, AnimationDrawable animDrawable) {
        // The begin event is logged on every call, including calls turned away below because a
        // sync is running, the user is logged out or the network is down.
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventOnlineCoursewareSyncBegin();

        // A sync already under way turns the new request away with a toast, without caching it.
        if (Variable.isSyncing) {
            mView.showSyncingToast();
        } else if (!App.isLogin()) {
            // Login is checked before the network, so a logged-out request is cached even when
            // offline.
            cacheResourceInfo(resType, uuid, filename, fileSize, pageSize, pptTagName, position, animDrawable);
            mView.startLoginActivity();
        } else if (WifiConditionUtils.isNetAvailable(App.context())) {
            try {
                // Start time in whole seconds, passed to both analytics events.
                final long beginTime = System.currentTimeMillis() / 1000;
                // The button animation starts before the transfer, addressed by the list position
                // the caller gave.
                mView.startBtnAnim(animDrawable, position);
                ICourseManager mCourseManager = new CourseManager.Builder(App.context()).builder();
                // Callbacks report the position as a string for the view; onProgress and
                // onComplete do nothing.
                mCourseManager.syncOnlineCoursewareToCloud(uuid, resType, filename, fileSize, new INetDiskDao.SimpleSyncListener() {
                    @Override
                    public void onSuccess(String cloudId) {
                        Variable.isSyncing = false;
                        mView.onSyncSuccess(String.valueOf(position));

                        DataAnalysisHelper.getInstance().eventOnlineCoursewareSync(uuid, true, App.context().getString(R.string.courseware_sync_cloud_success),
                                beginTime, CourseUtil.isResRepeatSync(uuid), filename, fileSize, pageSize, pptTagName, position);
                    }

                    @Override
                    public void onProgress(String taskId, String url, int progress, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    public void onFailure(Exception e) {
                        Variable.isSyncing = false;
                        String errorMsg = null;
                        // A message carrying the COURSE_ERROR marker is shown with the marker
                        // removed, so "COURSE_ERRORquota full" becomes "quota full"; any other
                        // message leaves errorMsg null.
                        if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().indexOf("COURSE_ERROR") >= 0) {
                            errorMsg = e.getMessage().replace("COURSE_ERROR", "");
                        }
                        // Losing the network by the time of failure overrides any extracted
                        // message with the no-network tip.
                        if (!WifiConditionUtils.isNetAvailable(App.context())) {
                            errorMsg = App.context().getString(R.string.courseware_no_network_tip1);
                        }
                        mView.onSyncFailed(errorMsg, String.valueOf(position));

                        DataAnalysisHelper.getInstance().eventOnlineCoursewareSync(uuid, false, errorMsg,
                                beginTime, CourseUtil.isResRepeatSync(uuid), filename, fileSize, pageSize, pptTagName, position);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onCancel() {
                        Variable.isSyncing = false;
                    }
                });
                // Raised only after the request has been handed off, so a NullPointerException
                // from building the manager or starting the transfer leaves the flag down.
                Variable.isSyncing = true;

            } catch (NullPointerException e) {
                // Reported with no message, and no analytics event is recorded for it.
                mView.onSyncFailed(null, String.valueOf(position));
            }
        } else {
            // Logged in but offline: the request is neither cached nor started.
            mView.onNetworkError(String.valueOf(position));
        }
    }

    private void cacheResourceInfo(ResourceType resType, String uuid, String filename, long fileSize, int pageSize,
                                   String pptTagName, int position, AnimationDrawable animDrawable) {
        ResourceInfo info = null;

        // Each resource type has its own cache, replayed after login by its no-argument sync.
        if (resType == ResourceType.COURSE) {
            info = mCourseCacheInfo;
        } else if (resType == ResourceType.LESSON_PLANS) {
            info = mLessonPlansCacheInfo;
        } else if (resType == ResourceType.ASSETS) {
            info = mAssetsCacheInfo;
        }
        // Any other type leaves info null, so nothing is stored. Every field is overwritten, so
        // only the latest request of each type survives.
        if (info != null) {
            info.uuid = uuid;
            info.filename = filename;
            info.fileSize = fileSize;
            info.pageSize = pageSize;
            info.pptTagName = pptTagName;
            info.position = position;
            info.animDrawable = animDrawable;
        }

    }

    @Override
    public void syncLocalToCloud(final ResourceType resType, final String filePath, final int pptsize,
                                 final String pptTagName, AnimationDrawable animDrawable) {
        // A null type, an empty path or a missing file fails at once with empty message and
        // position, before the flag is checked and without any analytics event.
        if (resType == null || TextUtils.isEmpty(filePath) || !FileUtils.isFileExist(filePath)) {
            mView.onSyncFailed("", "");
            return;
        }

        // Unlike the online path there is no login or network check here; only the global flag
        // gates the upload.
        if (Variable.isSyncing) {
            mView.showSyncingToast();
        } else {
            try {
                final long beginTime = System.currentTimeMillis() / 1000;
                // A local file has no list position, so -1 goes to the animation and the analytics
                // events, and the result callbacks get null as position.
                mView.startBtnAnim(animDrawable, -1);
                ICourseManager mCourseManager = new CourseManager.Builder(App.context()).builder();
                mCourseManager.syncLocalCoursewareToCloud(filePath, resType, new INetDiskDao.SimpleSyncListener() {
                    @Override
                    public void onSuccess(String cloudId) {
                        Log.i(TAG, "syncLocalCoursewareToCloud_onSuccess");
                        Variable.isSyncing = false;
                        mView.onSyncSuccess(null);

                        // These analytics fields describe the local file.
                        DataAnalysisHelper.getInstance().eventLocalCoursewareSync(true, App.context().getString(R.string.courseware_sync_cloud_success),
                                beginTime, CourseUtil.isResRepeatSync(filePath), new File(filePath).getName(), new File(filePath).length(), pptsize, pptTagName, -1);
                    }

                    @Override
                    public void onProgress(String taskId, String url, int progress, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "syncLocalCoursewareToCloud_onFailed", e);
                        Variable.isSyncing = false;
                        // Starts empty rather than null; the checks below overwrite it in order,
                        // so the last that applies wins: marker text, then the no-network tip,
                        // then a missing file's own message.
                        String errorMsg = "";
                        if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().indexOf("COURSE_ERROR") >= 0) {
                            errorMsg = e.getMessage().replace("COURSE_ERROR", "");
                        }
                        if (!WifiConditionUtils.isNetAvailable(App.context())) {
                            errorMsg = App.context().getString(R.string.courseware_no_network_tip1);
                        }
                        if (e instanceof FileNotFoundException) {
                            errorMsg = e.getMessage();
                        }
                        mView.onSyncFailed(errorMsg, null);

                        // File name and length are read again when the callback runs.
                        DataAnalysisHelper.getInstance().eventLocalCoursewareSync(false, errorMsg, beginTime, CourseUtil.isResRepeatSync(filePath), new File(filePath).getName(), new File(filePath).length(), pptsize, pptTagName, -1);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onCancel() {
                        Variable.isSyncing = false;
                    }
                });
                Variable.isSyncing = true;

            } catch (NullPointerException e) {
                // Fails with no message or position; the flag stays down since it is set only
                // after the call returns.
                mView.onSyncFailed(null, null);
            }

        }
    }

    /**
     * Arguments of one deferred online request. A fresh instance has null strings, zero numbers
     * and no animation, which the no-argument syncs reject through the empty uuid.
     */
    private class ResourceInfo {
        private String uuid;
        private String filename;
        private long fileSize;
        private int pageSize;
        private String pptTagName;
        private int position;
        private AnimationDrawable animDrawable;
    }


}
