/*
 * Uploads the images in Variable.choosedImageList to the connected PC through a flow driven by
 * EventBus replies. checkUploadPermission asks for permission. A granting
 * QuickTransferControlEvent starts sendCheckImagesExistsToPc, which on an io thread renames and
 * optionally compresses each file, then sends one file-exists query per file. Each FileExistEvent
 * reply becomes a Picturebean in checkedImageList; once the count reaches total, the task executes
 * itself and doInBackground hands the list to the send helper. reUploadImage skips the queries.
 * Because an AsyncTask executes only once, each instance serves one send.
 */
package com.nd.pptshell.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.common.util.MD5Util;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.event.FileExistEvent;
import com.nd.pptshell.event.QuickTransferControlEvent;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellControlImageOrder;
import com.nd.pptshell.order.helper.send.ASendControlImageHelper;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.util.CrcUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.ImageUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SendImagesNewAsyncTask extends AsyncTask<Void, Long, Void> {

    private final String TAG = this.getClass().getSimpleName();

    private Context mContext;

    /**
     * Passed unchanged to sendImages.
     */
    private boolean isBatchFinish;

    private boolean isCompress;

    /**
     * Stays false until reUploadImage sets it, then passed to sendImages.
     */
    private boolean isBatchContinue;

    private ASendControlImageHelper.SendImagesCallback sendImagesCallback;

    /**
     * Filled on the main thread by the reply handler and read by doInBackground. It is nulled
     * after execution, and the handlers recreate it when needed.
     */
    private List<Picturebean> checkedImageList=new ArrayList<>();

    /**
     * Number of FileExistEvent replies to wait for before executing.
     */
    private int total;

    public SendImagesNewAsyncTask(Context context, ASendControlImageHelper.SendImagesCallback sendImagesCallback, boolean isCompress) {
        // Convenience form with isBatchFinish set to false.
        this(context, sendImagesCallback, false, isCompress);
    }

    public SendImagesNewAsyncTask(Context context, ASendControlImageHelper.SendImagesCallback sendImagesCallback, boolean isBatchFinish, boolean isCompress) {
        // No image list here, so total stays 0 until sendCheckImagesExistsToPc sets it.
        this(context, null, sendImagesCallback, isBatchFinish,isCompress);
    }

    public SendImagesNewAsyncTask(Context context,List<Picturebean> imageList, ASendControlImageHelper.SendImagesCallback sendImagesCallback, boolean isBatchFinish, boolean isCompress) {
        // The callback is required because doInBackground passes it straight to sendImages.
        if (null == sendImagesCallback) {
            throw new IllegalArgumentException("SendImagesCallback not null!");
        }
        this.sendImagesCallback = sendImagesCallback;
        this.isBatchFinish = isBatchFinish;
        this.isCompress=isCompress;
        // Registered at construction so replies can arrive before execution. Registration ends
        // only in onPostExecute or onDestory.
        EventBus.getDefault().register(this);
        // Only the list's size is used; its items are never added to checkedImageList.
        if(!CollectionUtils.isEmpty(imageList)){
            total=imageList.size();
        }
        mContext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A task cancelled before it runs sends nothing.
        if (!isCancelled()){
            TalkWithServer.getInstance().getSendControlImageHelper().sendImages(checkedImageList, GlobalParams.pptCurPageNum, sendImagesCallback, isBatchFinish,isBatchContinue,false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Log.i(TAG,"jdoe onPostExecute");
        super.onPostExecute(aVoid);
        // The reply handlers recreate the list if further events arrive.
        checkedImageList.clear();
        checkedImageList=null;
        // onDestory may already have unregistered this instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    public void sendCheckImagesExistsToPc() {
        // Reset to the current selection, then to the number of queries sent. The send starts
        // when this many replies have been matched.
        total=Variable.choosedImageList.size();
        // just(null) only moves the loop onto Schedulers.io. The observer does nothing, so any
        // exception thrown inside simply ends the chain.
        Observable.just(null).flatMap(new Func1<Object, Observable<String>>() {
            @Override
            public Observable<String> call(Object o) {
                //若压缩文件不存在，需先把ZIP后缀删除掉，并且补齐正确的后缀名,需要保证发送的文件和本地图库文件一致
                for (int i = 0; i < Variable.choosedImageList.size(); i++) {
                    String path = Variable.choosedImageList.get(i);
                    // A rename is adopted only if the new file is available; both the database and
                    // the list are updated so name matching later finds the renamed file.
                    File newFile = FileUtils.renameFormatFile(new File(path));
                    if (newFile != null && FileUtils.isFileAvailable(newFile.getAbsolutePath())) {
                        String newPath = newFile.getAbsolutePath();
                        FileTransferUtil.updateFilenameInFileDB(mContext, newPath, path);
                        Variable.choosedImageList.set(i, newPath);
                        path=newPath;
                    }
                    // The compressed cache path replaces the entry; compressAndOriginPathMap still
                    // links it back to the original.
                    if(isCompress){
                        String ouPath=compressImageLargerThan3M(path);
                        if(!TextUtils.isEmpty(ouPath)){
                            Variable.choosedImageList.set(i, ouPath);
                        }
                    }
                }
                List<String> queryPaths = new ArrayList<>();
                for (String path : Variable.choosedImageList) {
                    // Existence and connection are checked again here. For example, 5 selected
                    // with 1 missing gives total 4 and sends 4 queries.
                    if (new File(path).exists() && GlobalParams.isConnected()) {
                        queryPaths.add(path);
                    }
                }
                total = queryPaths.size();
                for (String path : queryPaths) {
                    checkImagesAndUpload(path);
                }
                return Observable.just("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

            }
        });
    }

    /**
     * Sends the file's name, type and CRC. It does not upload anything; the upload starts only
     * after the replies arrive. On an IOException the CRC stays 0 and the query is still sent.
     */
    public void checkImagesAndUpload(String path) {
        final File tempFile = new File(path);
        if (tempFile.exists() && GlobalParams.isConnected()) {
            long crc = 0;
            try {
                crc = CrcUtils.checksumBufferedInputStream(tempFile.getAbsolutePath());
            } catch (IOException e) {
                Log.e(TAG, "sendCheckImagesExistsToPc", e);
            }
            int type = FileUtils.getFileType(tempFile.getName());
            TalkWithServer.getInstance().sendCheckFileExists(tempFile.getName(), type, crc);
            Log.d(TAG, " sendCheckImagesExistsToPc: " + tempFile.getName() + " crc: " + crc);
        }
    }

    /**
     * Uses the page currently shown as a thumbnail. The answer comes back as a
     * QuickTransferControlEvent.
     */
    public void checkUploadPermission(){
        TalkWithServer.getInstance().getSendControlImageHelper().requestQuickTransferPermission(GlobalParams.showingThumbPageNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuickTransferControlEvent event) {
        // Only INSERT_ENABLE orders are handled. A page number of 0 or below leaves
        // showingThumbPageNum unchanged, and data values other than 1 or 0 do nothing.
        if (event.getOrder() == PPTShellControlImageOrder.INSERT_ENABLE.ordinal()) {
            if (event.getPageNum() > 0) {
                GlobalParams.showingThumbPageNum = event.getPageNum();
            }
            // 1: transfer allowed, 0: refused
            if (event.getData() == 1) {
                sendCheckImagesExistsToPc();
            } else if (event.getData() == 0) {
                ToastHelper.showShortToast(App.context(), App.context().getString(R.string.quick_image_uploading_refuses));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileExistEvent event){
        boolean isExist=event.isExist;
        Log.d(TAG, " FileExistEvent: "+event.fileName+"isExists: "+isExist);
        if(checkedImageList==null){
            checkedImageList=new ArrayList<>();
        }
        // Matched by the file name of the path, and the first path with that name wins. Names
        // that match nothing are not counted.
        Picturebean picturebean=getPictureBeanByFilename(event.fileName);
        if(picturebean!=null){
            picturebean.setUploaded(isExist);
            checkedImageList.add(picturebean);

            // The check is for equality. For example, with total 3 the third matched reply
            // executes the task.
            if(total==checkedImageList.size()){
                this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

    }

    /**
     * Linear scan of the current selection. The index stored is the position in choosedImageList,
     * and null means no match.
     */
    private Picturebean getPictureBeanByFilename(String filename){
        Picturebean picturebean=null;
        for (int i = 0; i < Variable.choosedImageList.size(); i++) {
            String path=Variable.choosedImageList.get(i);
            if(!new File(path).getName().equals(filename)){
                continue;
            }else{
                picturebean=new Picturebean();
                picturebean.setUp_name(filename);
                picturebean.setIndex(i);
                picturebean.setUp_path(path);
                break;
            }
        }
        return picturebean;
    }

    /**
     * Replaces the list with one image and executes at once without an exists query, so the
     * uploaded flag keeps its default.
     */
    public void reUploadImage(String path,int index){
        isBatchContinue=true;
        if(checkedImageList==null){
            checkedImageList=new ArrayList<>();
        }else{
            checkedImageList.clear();
        }
        Picturebean picturebean=new Picturebean();
        picturebean.setUp_name(FileUtils.getFileName(path));
        picturebean.setUp_path(path);
        picturebean.setIndex(index);
        checkedImageList.add(picturebean);
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String compressImageLargerThan3M(String path){
        // 3145728 bytes is 3 × 1024 × 1024. Files at or under that size are not compressed and
        // null is returned.
        if(FileSizeUtil.getFilesSize(path)>3145728){
            long crc = 0;
            try {
                crc = CrcUtils.checksumBufferedInputStream(path);
            } catch (IOException e) {
                Log.e(TAG, "sendCheckImagesExistsToPc", e);
            }
            // The cache name is the MD5 of path plus CRC, followed by the original extension. For
            // example, "/a/b.jpg" with CRC 123 gives MD5("/a/b.jpg123") + ".jpg", so the same
            // content at the same path reuses its cached copy.
            String saveFileName = new StringBuffer(MD5Util.encryptMD5_ND(path+crc)).append(".").append(FileUtils.getFileExtension(path)).toString();
            FileUtils.makeFolders(FilePathUtils.APP_IMAGE_CACHE_PATH);
            String ouPath = FilePathUtils.APP_IMAGE_CACHE_PATH + saveFileName;
            // An existing cache file is reused as is. Otherwise the file is compressed with the
            // same 3145728 limit, and null is returned if compression fails.
            if(FileUtils.isFileAvailable(ouPath)){
                ;
            }else if(!FileUtils.isFileAvailable(ouPath) && ImageUtils.compressImage(path, ouPath, 3145728)){
                ;
            }else{
                return null;
            }
            Variable.compressAndOriginPathMap.put(ouPath, path);
            return ouPath;
        }
        return null;
    }

    public void onDestory(){
        // The default form also sends a cancel through the helper.
        onDestory(true);
    }

    /**
     * Cancels the helper's upload, then cancels this task with interruption and unregisters it
     * from EventBus.
     */
    public void onDestory(boolean isSendCancel){
        Log.d(TAG, " onDestory");
        TalkWithServer.getInstance().getSendControlImageHelper().cancelUploadImage(isSendCancel);
        this.cancel(true);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
