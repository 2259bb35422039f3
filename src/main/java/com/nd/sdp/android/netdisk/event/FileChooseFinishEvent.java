/*
 * Carries a chosen FileItem and request code to EventBus subscribers such as the chooser activity,
 * holding the posting activity only weakly so the event does not keep it alive.
 */
package com.nd.sdp.android.netdisk.event;

import android.app.Activity;

import com.nd.sdp.android.netdisk.data.bean.FileItem;

import java.lang.ref.WeakReference;

public class FileChooseFinishEvent {
    public int requestCode;
    public FileItem fileItem;
    public WeakReference<Activity> weakActivity;

    public FileChooseFinishEvent(Activity activity, FileItem fileItem, int requestCode) {
        this.fileItem = fileItem;
        this.weakActivity = new WeakReference<>(activity);
        this.requestCode = requestCode;
    }

    public Activity getActivity() {
        if(weakActivity == null) {
            return null;
        }
        return weakActivity.get();
    }
}
