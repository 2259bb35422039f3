/*
 * Gives the record-lesson module one access point to host-app services: bringing the app forward,
 * course selection, icons, float-window permission, and actions on a recorded video. getInstance
 * looks up the implementation in DependencyMgr under RECORD_LESSON_DEPENDENCY and falls back to
 * SimpleRecordLessonDependency when nothing is registered. Subclasses supply each abstract method.
 */
package com.nd.pptshell.recordlesson.dependency;

import android.content.Context;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.commonsdk.dependency.Dependency;
import com.nd.pptshell.commonsdk.dependency.DependencyMgr;
import com.nd.pptshell.dao.RecordLessonInfo;

public abstract class RecordLessonDependency extends Dependency {

    public static final String RECORD_LESSON_DEPENDENCY = "record_lesson_dependency";
    /**
     * Volatile, so a value set by one thread is seen by the others.
     */
    private static volatile RecordLessonDependency sInstance;

    /**
     * Once set, the instance is kept. If the fallback was chosen, a dependency registered later is
     * not picked up.
     */
    public static RecordLessonDependency getInstance() {
        if (null == sInstance) {
            sInstance = (RecordLessonDependency) DependencyMgr.getInstance().findDependency(
                    RECORD_LESSON_DEPENDENCY);
            if (null == sInstance) {
                sInstance = new SimpleRecordLessonDependency();
            }
        }
        return sInstance;
    }

    /**
     * try to bring app to foreground
     * @param context
     */
    public abstract void bringAppToForeground(Context context,
                                              Callback0 successCallback,
                                              Callback0 failCallback);

    /**
     * start select course activity.
     * @param context
     */
    public abstract void startSelectCourseActivity(Context context);

    public abstract int getAppIconId();

    public abstract int getNotificationIconId();

    public abstract boolean isFloatWindowPermissionGranted();

    public abstract void gotoAppPermissionPage(Context context);

    /**
     * The path is the recording's save path, as the list adapter passes it.
     */
    public abstract void previewVideo(Context context, String path);

    public abstract void uploadFileToNetDisk(Context context, String path);

    public abstract void sendFileToPc(Context context, String path);

    /**
     * Callers refresh their view only from renameSucceedCallback, so an implementation must call
     * it when the rename succeeds.
     */
    public abstract void renameVideo(Context context,
                                     RecordLessonInfo oldRecordLessonInfo,
                                     Callback0 renameSucceedCallback);

}
