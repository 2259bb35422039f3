/*
 * Declares the contract for copying resources into the user's cloud storage: local files, online
 * lesson plans, online courseware, and pictures, videos and audio from the resource library. The
 * presenter carries out each sync. The view shows a toast while syncing, reports success, failure
 * or a network error, opens the login screen, and runs a button animation. Most parameterized sync
 * methods take an AnimationDrawable, the same type that startBtnAnim accepts.
 */
package com.nd.pptshell.courseware.presenter;

import android.graphics.drawable.AnimationDrawable;

import com.nd.sdp.android.netdisk.data.bean.ResourceType;

import core.mvpcomponent.BasePresenter;

/**
 * 同步用户文件到云端的功能协议
 * 功能：将存储在本地的文件同步到云端；将线上备课数据同步到云端
 */
public interface ISyncCloudContract {

    interface IPresenter extends BasePresenter {
        void syncLocalToCloud(ResourceType resourceType, String fileCrowId, int directFlag,
                              String localPath, AnimationDrawable animationDrawable); // 同步本地文件到云端

        void syncOnlineLessonPlansToCloud(); // 同步线上教案到云端

        /**
         * Parameterized overload for one resource, identified by rid and baseId and described by
         * its size and type.
         */
        void syncOnlineLessonPlansToCloud(String rid, String baseId, long size, int type,
                                          String fileCrowId, int directFlag, AnimationDrawable animationDrawable);

        void syncOnlineCoursewareToCloud();  // 同步线上课件到云端

        void syncOnlineCoursewareToCloud(String rid, String baseId, long size, int type,
                                         String fileCrowId, int directFlag, AnimationDrawable animationDrawable);

        // 同步资源库的图片、视频、音频到云端
        void syncOnlineAssetsToCloud(); // 同步登录前请求的图片、视频或音频

        /**
         * The picture, video and audio methods share one parameter list: resource id, name, size,
         * tag name and list position.
         */
        void syncOnlinePictureToCloud(String rid, String name, long size, String tagName, int position, AnimationDrawable animationDrawable);

        void syncOnlineVideoToCloud(String rid, String name, long size, String tagName, int position, AnimationDrawable animationDrawable);

        void syncOnlineAudioToCloud(String rid, String name, long size, String tagName, int position, AnimationDrawable animationDrawable);
    }

    interface IView {
        void showSyncingToast();
        void onSyncSuccess(String msg);
        /**
         * Besides the message, a failure carries an error URL.
         */
        void onSyncFailed(String msg, String errorurl);
        void onNetworkError(String msg);
        void startLoginActivity();
        void startBtnAnim(AnimationDrawable animationDrawable, int errNo);
    }
}
