/*
 * Sends the images the user has chosen from the phone to the connected PC, using one shared
 * instance kept in Variable.imageTransferPresenter. uploadChoosedImages is the entry point. It
 * keeps the calling Activity through a weak reference. If ConstantUtils.PPT_PLAY_STATUS is false
 * it asks the user whether to insert the images; otherwise it continues straight away, showing a
 * traffic warning first when off Wi-Fi. startImageUpload removes unreadable files from
 * Variable.choosedImageList and builds a SendImagesNewAsyncTask, whose callbacks rebroadcast
 * progress as ImageTransferUploadStateEvent, record uploaded paths and log analytics. EventBus
 * events for disconnects, PC control orders, play status and the switch to unconnected mode show
 * or hide the animation screen, stop the task or drop the instance.
 */
package com.nd.pptshell.tools.picturecontrast.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.command.Callback;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.pptshell.common.util.PreferenceUtil;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.daoutil.UploadedPictureDaoUtil;
import com.nd.pptshell.event.ActiveDisconnectByPcEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.ImageContractEvent;
import com.nd.pptshell.event.ImageTransferUploadStateEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.QuickTransferControlEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellControlImageOrder;
import com.nd.pptshell.order.helper.send.ASendControlImageHelper;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.task.SendImagesNewAsyncTask;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnImageUploadOperateListener;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageInsertPptPresenter;
import com.nd.pptshell.tools.picturecontrast.utils.PageCtrl;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractAnimActivity;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.view.dialog.TrafficTipDialog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ImageTransferPresenter implements IImageInsertPptPresenter.IPresenter{

    private static final String Tag = "ImageTransferPresenter";
    /**
     * Start and end times in milliseconds; each result callback turns their difference into
     * seconds for analytics.
     */
    private  long uploadBeginTime;
    private  long uploadEndTime;
    /**
     * Set only by uploadChoosedImages; every method that needs an Activity returns early when this
     * is null or the Activity has been collected.
     */
    private Reference<Activity> contextReference;
    /**
     * Weak handle on the insert-confirmation dialog so it can be dismissed later without keeping
     * it alive.
     */
    private  Reference<Dialog> dialogRef ;
    /**
     * The task built by the latest executeUploadTask call; cancel, disconnect and destroy requests
     * all act on this one.
     */
    private  SendImagesNewAsyncTask sendImagesNewAsyncTask;
    /**
     * Created lazily by cancelSendPC and set back to null once its delayed runnable has run.
     */
    private  Handler mMainHandler;
    /**
     * Read once in the constructor from the PC's supported functions; chooses between the
     * animation-screen flow and the direct flow.
     */
    private boolean isSupportUploadAnim;

    /**
     * Creates the instance on the first call and returns the same one until clearInstance sets the
     * shared field back to null.
     */
    public static ImageTransferPresenter getInstance(){
        if(Variable.imageTransferPresenter == null){
            Variable.imageTransferPresenter = new ImageTransferPresenter();

        }
        return Variable.imageTransferPresenter;
    }

    /**
     * Unregisters from EventBus and hides the animation screen, optionally schedules the PC-side
     * cancel, then forgets the instance, so the next getInstance registers again and reads the PC
     * capability again.
     */
    public static void clearInstance(boolean isCancelPc){
        Log.d(Tag, " clearInstance");
        if(Variable.imageTransferPresenter != null){
            Variable.imageTransferPresenter.unsubscribe();
            if(isCancelPc){
                Variable.imageTransferPresenter.cancelSendPC();
            }
            Variable.imageTransferPresenter = null;
        }
    }

    /**
     * Registering here means the instance receives connection and control events from the moment
     * it exists; the isRegistered check keeps EventBus from rejecting a second registration of the
     * same subscriber.
     */
    private ImageTransferPresenter() {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        isSupportUploadAnim = GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.IMAGE_TRANSFER_FOR_UPLOAD_ANIM);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        Log.d(Tag, " unsubscribe");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        hideUploadAnim();
    }


    /**
     * Posts a runnable to the main looper that calls onDestory() on the current task after 3000 ms
     * and then clears the handler. The runnable holds this presenter, so it still reaches the task
     * after clearInstance has dropped the shared reference.
     */
    private void cancelSendPC() {
        if(mMainHandler!=null){
            mMainHandler.removeCallbacks(null);
        }else{
            mMainHandler =  new Handler(Looper.getMainLooper());
        }
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(sendImagesNewAsyncTask!=null){
                    sendImagesNewAsyncTask.onDestory();
                }
                mMainHandler = null;
            }
        }, 3000);
    }

    /**
     * Builds a two-button dialog. Cancel dismisses it and logs an insert event with zero duration.
     * Insert dismisses it and continues to operateListener.onConfirm(), or to startImageUpload
     * when no listener was given. A traffic warning comes first if Wi-Fi is off and the
     * "enableQtpOptions" preference is on.
     */
    private void createIsInsertImageDialog(final OnImageUploadOperateListener operateListener) {
        if(contextReference == null){
            Log.e(Tag, "contextReference 为空");
            return;
        }
        Activity activity=contextReference.get();
        if(activity == null){
            return;
        }
        DialogBuilder builder = new DialogBuilder(activity);
        Dialog dialog = builder.setContent(activity.getString( R.string.dlg_is_show_image_contract))
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return activity.getString( R.string.dlg_btn_cancel);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        DataAnalysisHelper.getInstance().eventImageTransferInsertImage(0, false, false, false, Variable.uploadFuncPage.getValue(), "", Variable.choosedImageList);
                    }
                })
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return activity.getString( R.string.insert);
                    }

                    @Override
                    public boolean isDefault() {
                        return true;
                    }
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        boolean isConnected = NetworkUtils.isWifiConnected(App.context());
                        // The preference defaults to true, so the warning is shown until the user
                        // turns it off.
                        boolean isNotice = PreferenceUtil.getValue(App.context(), "enableQtpOptions", true);
                        // The warning dialog's callback runs the same continuation as the direct
                        // branch below, so confirming the warning is equivalent to being on Wi-Fi.
                        if (!isConnected && isNotice) {
                            TrafficTipDialog dialogTip = new TrafficTipDialog(activity);
                            dialogTip.showDialog(TrafficTipDialog.TRAFFIC_TIP_FUNC.IMAGE_CONTRAST, new Callback() {
                                @Override
                                public void callback() {
                                    if(operateListener != null){
                                        operateListener.onConfirm();
                                    }else {
                                        startImageUpload();
                                    }
                                }
                            });

                        } else {
                            if(operateListener != null){
                                operateListener.onConfirm();
                            }else {
                                startImageUpload();
                            }
                        }
                    }
                }).show();

        // Kept so hideIsInsertImageDialog and the play-status handler can close the dialog.
        dialogRef = new WeakReference<>(dialog);
    }

    /**
     * Closes any dialog still showing before creating a new one, so repeated calls don't stack
     * dialogs.
     */
    private void showIsInsertImageDialog(OnImageUploadOperateListener operateListener) {
        hideIsInsertImageDialog();
        createIsInsertImageDialog(operateListener);
    }

    /**
     * Clears dialogRef only when it actually dismissed a showing dialog; a dialog that was already
     * closed leaves the reference in place.
     */
    private void hideIsInsertImageDialog(){
        if(dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()){
            dialogRef.get().dismiss();
            dialogRef = null;
        }
    }

    /**
     * Records an uploaded path with the server-adjusted current time in the uploaded-pictures
     * store.
     */
    private void saveUploadedPicInfo(String path){
        Picturebean picturebean = new Picturebean();
        picturebean.setUp_path(path);
        picturebean.setUp_uploadDate(ServerTimeUtils.getRealTime());
        UploadedPictureDaoUtil.insertUploadedPicInfo(picturebean);
    }

    /**
     * With exactly one chosen image it opens the operate page at index 0; with any other count,
     * including zero, it opens the multi-image show page.
     */
    public void startImageShowActivity(){
        if(contextReference == null){
            Log.e(Tag, "contextReference 为空");
            return;
        }
        Context context = contextReference.get();
        if(context == null){
            return;
        }

        if (Variable.choosedImageList.size() == 1) {
            PageCtrl.startImageContrastOperateActivity(context, 0);
        } else {
            PageCtrl.startImageContrastShowActivity(context);
        }
    }

    /**
     * Starts nothing itself; it only posts CLOSE and leaves it to subscribers to close the
     * image-transfer pages.
     */
    private void startMainActivity(){
        EventBus.getDefault().post(new ImageContractEvent(ImageContractEvent.Type.CLOSE));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuickTransferControlEvent event) {
        Log.d(Tag, " QuickTransferControlEvent batchIndex: " + event.getData() + " order: " + event.getOrder());
        if (event.getOrder() == PPTShellControlImageOrder.INSERT_ENABLE.ordinal()) {
            if(event.getData()==1){
                // 设置了开启插入等待动画功能
                if(isSupportUploadAnim){
                    showUploadAnim(false);
                }
            }
        } else if (event.getOrder() == PPTShellControlImageOrder.BATCH_CANCEL.ordinal()) {
            int batchIndex = TalkWithServer.getInstance().getSendControlImageHelper().getBatchCount();
            Log.d(Tag, "QuickTransferControlEvent BATCH_CANCEL currentbatchIndex: " + batchIndex + " cancelbatchIndex: " + event.getData());
            // A cancel for an older batch must not stop the batch now sending; the null check
            // covers a cancel that arrives before any upload was started.
            if (batchIndex == event.getData() && sendImagesNewAsyncTask != null) {
                hideUploadAnim();
                sendImagesNewAsyncTask.onDestory(false);
            }
        } else if(event.getOrder() == PPTShellControlImageOrder.BATCH_DOWNLOAD_COMPLETE.ordinal()){
            Log.d(Tag, " QuickTransferControlEvent BATCH_DOWNLOAD_COMPLETE");

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent event) {
        Log.w(Tag, "断开连接");
        disConnect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActiveDisconnectByPcEvent event) {
        Log.w(Tag, "PC主动断开连接");
        disConnect();
    }

    /**
     * Shows the failure page first, then destroys the task with false, the same flag
     * destroySendTask passes on as notifyPc.
     */
    private void disConnect(){
        displayFailedPage();
        if (sendImagesNewAsyncTask != null) {
            sendImagesNewAsyncTask.onDestory(false);
        }
    }

    /**
     * 开始校验后上传的任务
     */
    @Override
    public void startImageUpload(){
        // Unavailable files are removed from the shared list before the task is created. Without
        // animation support, CLOSE is posted right after the task starts; with it, the animation
        // screen stays up instead.
        clearExceptionChoosedImg();
        executeUploadTask();
        if(!isSupportUploadAnim){
            startMainActivity();
        }
    }

    /**
     * 执行上传任务
     */
    @Override
    public void executeUploadTask() {
        // Reset on every upload, so durations in the callbacks are measured from the latest start.
        uploadBeginTime = System.currentTimeMillis();
        sendImagesNewAsyncTask = new SendImagesNewAsyncTask(App.context(), new ASendControlImageHelper.SendImagesCallback() {
            @Override
            public void onFinish(int total, int successCount, int failCount) {
                Log.i(Tag, "onFinish：" + total + " successCount: " + successCount + " failCount: " + failCount);
                EventBus.getDefault().post(new ImageTransferUploadStateEvent(ImageTransferUploadStateEvent.UPLOAD_STATE.FINISH));
                if(!isSupportUploadAnim){
                    // Without the animation flow, the presenter itself tells the helper that the
                    // current batch (its current batch count) has finished.
                    TalkWithServer.getInstance().getSendControlImageHelper().batchFinish(TalkWithServer.getInstance().getSendControlImageHelper().getBatchCount());
                }

                uploadEndTime = System.currentTimeMillis();
                // Example: begin 10000 and end 12500 give (2500)/1000f = 2.5 seconds.
                float duration = (uploadEndTime - uploadBeginTime) / 1000f;
                String resultTips = App.context().getString(R.string.toast_upload_success);
                // When nothing is playing, the result is logged as an insert event; during a show
                // it is logged as an upload event.
                if(!ConstantUtils.PPT_PLAY_STATUS){
                    DataAnalysisHelper.getInstance().eventImageTransferInsertImage(duration, true, false, true, Variable.uploadFuncPage.getValue(), resultTips, Variable.choosedImageList);
                }else{
                    DataAnalysisHelper.getInstance().eventImageTransferUploadImage(Variable.uploadFuncPage, duration, true, false, Variable.isCheckPicbeforeUpload, resultTips, Variable.choosedImageList);
                }
            }

            @Override
            public void onProgress(int index, long progress) {
                Log.i(Tag, "onProgress： index: " + index + " progress: " + progress);
                EventBus.getDefault().post(new ImageTransferUploadStateEvent(ImageTransferUploadStateEvent.UPLOAD_STATE.PROGRESS));
            }

            @Override
            public void onComplete(int index, String path) {
                Log.i(Tag, "onComplete： index: " + index);
                EventBus.getDefault().post(new ImageTransferUploadStateEvent(ImageTransferUploadStateEvent.UPLOAD_STATE.COMPLETE));
                // A compressed file's path is mapped back to the user's original file, so history
                // stores what was picked; with no mapping the sent path itself is stored.
                String originPath = Variable.compressAndOriginPathMap.get(path);
                saveUploadedPicInfo(TextUtils.isEmpty(originPath) ? path : originPath);
            }

            @Override
            public void onFailure(int index, Exception e) {
                // Each failure callback posts FAILURE and logs a failed result timed from
                // uploadBeginTime, the same way onFinish logs success.
                Log.i(Tag, "onFailure： index: " + index + " Exception: " + (e != null && e.getMessage() != null ? e.getMessage() : ""));
                EventBus.getDefault().post(new ImageTransferUploadStateEvent(ImageTransferUploadStateEvent.UPLOAD_STATE.FAILURE));

                uploadEndTime = System.currentTimeMillis();
                float duration = (uploadEndTime - uploadBeginTime) / 1000f;
                String resultTips = App.context().getString(R.string.image_contract_upload_failed);
                if(!ConstantUtils.PPT_PLAY_STATUS){
                    DataAnalysisHelper.getInstance().eventImageTransferInsertImage(duration, false, false, true, Variable.uploadFuncPage.getValue(), resultTips, Variable.choosedImageList);
                }else{
                    DataAnalysisHelper.getInstance().eventImageTransferUploadImage(Variable.uploadFuncPage, duration, false, false, Variable.isCheckPicbeforeUpload, resultTips, Variable.choosedImageList);
                }
            }
        },isSupportUploadAnim, Variable.isCompressImage);
        // send order之前，开启页面等待动画
        if(isSupportUploadAnim){
            if (!ConstantUtils.PPT_PLAY_STATUS) {
                sendImagesNewAsyncTask.checkUploadPermission();
            } else {
                showUploadAnim(true);
                sendImagesNewAsyncTask.sendCheckImagesExistsToPc();
            }
        }else {
            sendImagesNewAsyncTask.checkUploadPermission();
        }
    }

    /**
     * Sticky, so on registration it also receives the last posted play status; once a show is
     * playing, the insert dialog is closed, because it only belongs to the not-playing path.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PPTPlayStatusEvent event) {
        if (event.getStatus()) {
            hideIsInsertImageDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent event) {
        // Leaving connected mode drops the instance without scheduling the PC-side cancel.
        clearInstance(false);
    }

    /**
     * Opens ImageContractAnimActivity for result with request code 11 and passes playStatus as
     * "PLAY_STATUS_EXTRA"; nothing opens when the Activity is gone or finishing.
     */
    @Override
    public void showUploadAnim(boolean playStatus) {
        if(contextReference == null){
            Log.e(Tag, "contextReference 为空");
            return;
        }
        Activity activity=contextReference.get();
        if(activity == null || activity.isFinishing()){
            return;
        }
        Intent it = new Intent(activity, ImageContractAnimActivity.class);
        it.putExtra("PLAY_STATUS_EXTRA", playStatus);
        activity.startActivityForResult(it, 11);
        activity.overridePendingTransition(R.anim.image_transfer_upload_fade_in, R.anim.image_transfer_upload_fade_out);
    }

    @Override
    public void hideUploadAnim(){
        Log.i(Tag, "#####hideUploadAnim");
        EventBus.getDefault().postSticky(new ImageContractEvent(ImageContractEvent.Type.HIDE));
        Activity topActivity = App.getApp().getTopActivity().get();
        if(topActivity != null && topActivity instanceof ImageContractAnimActivity && ! topActivity.isFinishing()){
            topActivity.finish();
        }
    }

    @Override
    public void displayFailedPage(){
        EventBus.getDefault().post(new ImageContractEvent(ImageContractEvent.Type.FAILED));
    }


    /**
     * Same as the listener overload with a null listener, which uses the default continuation.
     */
    public void uploadChoosedImages(Context context){
        uploadChoosedImages(context, null);
    }
    @Override
    public void uploadChoosedImages(Context context, OnImageUploadOperateListener operateListener) {
        if(context == null){
            Log.e(Tag, "Context is Null");
            return;
        }
        if(contextReference == null || contextReference.get() != context){
            contextReference = new WeakReference<>((Activity)context);
        }
        // Before a show, an upload event with zero duration is logged and the user is asked to
        // insert. During a show, the order is: the listener if given, else the upload when
        // animation is supported, else the show page. The Wi-Fi and preference check comes first,
        // as in the dialog.
        if (!ConstantUtils.PPT_PLAY_STATUS) {
            // 未开始放映
            DataAnalysisHelper.getInstance().eventImageTransferUploadImage(Variable.uploadFuncPage, 0, false, false, Variable.isCheckPicbeforeUpload, "", Variable.choosedImageList);
            showIsInsertImageDialog(operateListener);
        } else {
            // 已经开始放映
            boolean isConnected = NetworkUtils.isWifiConnected(App.context());
            boolean isNotice = PreferenceUtil.getValue(App.context(), "enableQtpOptions", true);
            if (!isConnected && isNotice) {
                TrafficTipDialog dialogTip = new TrafficTipDialog((Activity) context);
                dialogTip.showDialog(TrafficTipDialog.TRAFFIC_TIP_FUNC.IMAGE_CONTRAST, new Callback() {
                    @Override
                    public void callback() {
                        if(operateListener != null){
                            operateListener.onConfirm();
                        }else if(isSupportUploadAnim){
                            startImageUpload();
                        }else {
                            startImageShowActivity();
                        }
                    }
                });

            } else {
                if(operateListener != null){
                    operateListener.onConfirm();
                }else if(isSupportUploadAnim){
                    startImageUpload();
                }else {
                    startImageShowActivity();
                }
            }
        }
    }


    /**
     * Leaves through CLOSE when nothing is playing; during a show it returns to the chosen-image
     * pages.
     */
    public void startUploadFinishPage() {
        if (!ConstantUtils.PPT_PLAY_STATUS) {
            startMainActivity();
        } else {
            startImageShowActivity();
        }
    }

    /**
     * Passes notifyPc through to the current task; does nothing when no upload has been started.
     */
    public void destroySendTask(boolean notifyPc){
        if(sendImagesNewAsyncTask != null){
            sendImagesNewAsyncTask.onDestory(notifyPc);
        }
    }

    /**
     * Deletes the app's external Pictures directory contents on an RxJava IO worker, so the main
     * thread is not blocked by file deletion.
     */
    public static void clearCompressImageCache(){
        Schedulers.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if(App.context()!=null){
                    FileUtils.delectFiles(App.context().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                }
            }
        });
    }

    /**
     * Removes, through the iterator so the list can change while it is traversed, every path
     * FileUtils reports as unavailable. Returns true when at least one was removed: [a, b, c] with
     * b missing becomes [a, c] and returns true.
     */
    public boolean clearExceptionChoosedImg(){
        String path ;
        boolean isCleared =  false;
        Iterator<String> it = Variable.choosedImageList.iterator();
        while(it.hasNext()){
            path = it.next();
            if(!FileUtils.isFileAvailable(path)){
                it.remove();
                isCleared = true;
            }
        }
        return isCleared;
    }
}
