/*
 * Fallback used when the host registers no record-lesson dependency. Every action is a no-op,
 * isFloatWindowPermissionGranted reports false, and both icon ids point to the module's launcher
 * drawable.
 */
package com.nd.pptshell.recordlesson.dependency;

import android.content.Context;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.dao.RecordLessonInfo;
import com.nd.pptshell.recordlesson.R;

public class SimpleRecordLessonDependency extends RecordLessonDependency {

    @Override
    public void bringAppToForeground(Context context,
                                     Callback0 successCallback,
                                     Callback0 failCallback) {
    }

    @Override
    public void previewVideo(Context context, String path) {

    }

    @Override
    public void uploadFileToNetDisk(Context context, String path) {

    }

    @Override
    public void sendFileToPc(Context context, String path) {

    }

    @Override
    public void renameVideo(Context context,
                            RecordLessonInfo oldRecordLessonInfo,
                            Callback0 renameSucceedCallback) {

    }

    /**
     * showToast comes from the Dependency base type and, like the other actions here, does
     * nothing.
     */
    @Override
    public void showToast(Context context, String text) {
    }

    /**
     * Returning false means callers see the permission as missing whenever this fallback is in
     * use.
     */
    @Override
    public boolean isFloatWindowPermissionGranted() {
        return false;
    }

    @Override
    public void gotoAppPermissionPage(Context context) {
    }

    @Override
    public int getAppIconId() {
        return R.drawable.ic_launcher;
    }

    @Override
    public int getNotificationIconId() {
        return R.drawable.ic_launcher;
    }

    @Override
    public void startSelectCourseActivity(Context context) {

    }
}
