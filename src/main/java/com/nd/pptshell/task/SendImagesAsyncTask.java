/*
 * Turns an array of local image paths into Picturebean records on a background thread and hands
 * them, with the target slide page, to the control-image helper of the shared TalkWithServer
 * connection in one sendImages call. Each record carries the file name, the full path and the
 * path's position in the array as its index. A failure reported for an image shows a short toast.
 */
package com.nd.pptshell.task;

import android.content.Context;
import android.os.AsyncTask;

import com.nd.pptshell.R;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.order.helper.send.ASendControlImageHelper;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends photos to the PC to be inserted on a slide page, as one batch.
 */
public class SendImagesAsyncTask extends AsyncTask<Void, Void, Void> {

    private final Context mContext;
    private final String[] mPaths;
    private final int mPage;

    public SendImagesAsyncTask(Context context, String[] paths, int page) {
        // Only the application context is kept, so the task holds no reference to the caller's
        // activity while it runs.
        mContext = context.getApplicationContext();
        mPaths = paths;
        mPage = page;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<Picturebean> images = new ArrayList<>();
        // The index is the position in mPaths, e.g. paths {a.jpg, b.jpg} give indexes 0 and 1.
        for (int i = 0; i < mPaths.length; i++) {
            Picturebean picturebean = new Picturebean();
            picturebean.setUp_name(FileUtils.getFileName(mPaths[i]));
            picturebean.setUp_path(mPaths[i]);
            picturebean.setIndex(i);
            images.add(picturebean);
        }
        TalkWithServer.getInstance().getSendControlImageHelper().sendImages(images, mPage,
                new ASendControlImageHelper.SendImagesCallback() {
                    @Override
                    public void onFailure(int index, Exception e) {
                        // The same toast is shown whatever index the failure reports.
                        ToastHelper.showShortToast(mContext, mContext.getString(R.string.quick_image_upload_failed));
                    }
                }, true, false, true);
        return null;
    }
}
