/*
 * Drives the phone-side flow for sending chosen images to the PC presentation. uploadChoosedImages
 * keeps the calling Activity and an optional listener, then branches on
 * ConstantUtils.PPT_PLAY_STATUS. When no show is playing, a yes/no dialog asks first, and yes runs
 * the upload task and opens MainNewActivity. When a show is playing, the image preview screens
 * open. In both branches a mobile-data traffic tip comes first when Wi-Fi is off and the
 * enableQtpOptions preference is on, and a supplied listener's onConfirm replaces the default next
 * step.
 */
package com.nd.pptshell.tools.picturecontrast.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.command.Callback;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.pptshell.common.util.PreferenceUtil;
import com.nd.pptshell.event.ImageContractEvent;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.daoutil.UploadedPictureDaoUtil;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.helper.send.ASendControlImageHelper;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.task.SendImagesNewAsyncTask;
import com.nd.pptshell.tools.picturecontrast.common.Constant;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnImageUploadOperateListener;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageInsertPptPresenter;
import com.nd.pptshell.tools.picturecontrast.utils.PageCtrl;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.view.dialog.TrafficTipDialog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single instance is stored in sInstance. It holds the Activity only weakly,
 * so any step that needs it returns early once the Activity is gone.
 */
public class ImageInsertPptPresenter implements IImageInsertPptPresenter.IPresenter {
    private static final String Tag = "ImageInsertPptPresenter";
    /**
     * Null until the first dialog is built, so hideIsInsertImageDialog checks both the reference
     * and its contents.
     */
    private Reference<Dialog> dialogReference;

    /**
     * Holds the last task made by executeImageUploadTask, and each call replaces it.
     */
    private SendImagesNewAsyncTask sendImagesNewAsyncTask;
    /**
     * Overwritten on every uploadChoosedImages call, so passing no listener clears an earlier one.
     */
    private OnImageUploadOperateListener operateListener;
    private Reference<Activity> contextReference;

    private static ImageInsertPptPresenter sInstance;

    /**
     * Registration happens only here, once per instance, and subscribe does nothing. After
     * unsubscribe, the same instance therefore receives no more events.
     */
    private ImageInsertPptPresenter() {
        EventBus.getDefault().register(this);
    }

    /**
     * Builds nothing if the Activity was collected; the dialog's text and labels come from that
     * Activity's resources.
     */
    private void createIsInsertImageDialog() {
        final Activity activity = contextReference.get();
        if (activity == null) return;
        DialogBuilder builder = new DialogBuilder(activity);
        Dialog dialog = builder.setContent(activity.getString(R.string.dlg_is_show_image_contract)).addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_no);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();

            }
        }).addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_yes);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                // Yes is the default button. After dismissing, it applies the same traffic check
                // as uploadChoosedImages, then calls the listener or falls back to
                // startImageUpload.
                dialog.dismiss();
                //如果wifi没有连接，启动任务前给出流量提示
                boolean isWifiConnected = NetworkUtils.isWifiConnected(App.context());
                // The preference defaults to true, so on mobile data the tip shows unless a false
                // value is stored.
                boolean enableQtpOptions
                        = PreferenceUtil.getValue(App.context(), "enableQtpOptions", true);
                if (!isWifiConnected && enableQtpOptions) {
                    TrafficTipDialog trafficDialog = new TrafficTipDialog(activity);
                    trafficDialog.showDialog(TrafficTipDialog.TRAFFIC_TIP_FUNC.IMAGE_CONTRAST, new Callback() {
                        @Override
                        public void callback() {
                            // operateListener is read when the tip's callback runs, not when the
                            // dialog was built, so a later uploadChoosedImages call changes which
                            // action fires.
                            if (operateListener != null) {
                                operateListener.onConfirm();
                            } else {
                                startImageUpload();
                            }
                        }
                    });
                } else {
                    if (operateListener != null) {
                        operateListener.onConfirm();
                    } else {
                        startImageUpload();
                    }
                }
            }
        }).show();
        // The reference is kept after show so a later hide can dismiss this exact dialog.
        dialogReference = new WeakReference<>(dialog);
    }

    /**
     * Creates the instance on the first call, and later calls return the same object.
     */
    public static ImageInsertPptPresenter getInstance() {
        if (sInstance == null) {
            sInstance = new ImageInsertPptPresenter();
        }
        return sInstance;
    }

    private void hideIsInsertImageDialog() {
        // Works before any dialog exists and after the dialog was collected, and dismisses only a
        // dialog that is still showing.
        Dialog dialog = dialogReference == null ? null : dialogReference.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    private void saveUploadedPicInfo(String path) {
        //保存到本地
        Picturebean picturebean = new Picturebean();
        picturebean.setUp_path(path);
        UploadedPictureDaoUtil.insertUploadedPicInfo(picturebean);
    }

    /**
     * Closing the old dialog first means repeated calls don't stack question dialogs.
     */
    private void showIsInsertImageDialog() {
        hideIsInsertImageDialog();
        createIsInsertImageDialog();
    }

    /**
     * Being sticky on the main thread, it gets the last PPTPlayStatusEvent as soon as the instance
     * registers and touches the dialog only on the main thread. A true status closes the question,
     * which belongs to the not-playing branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PPTPlayStatusEvent event) {
        if (event.getStatus()) {
            hideIsInsertImageDialog();
        }

    }

    /**
     * Starts MainNewActivity from the Activity itself, and returns silently if that Activity was
     * collected.
     */
    private void startMainActivity() {
        Context context = contextReference.get();
        if (context == null) return;
        Intent intent = new Intent(context, MainNewActivity.class);
        context.startActivity(intent);
    }

    //开始执行图片上传任务
    public void executeImageUploadTask() {
        // Requires uploadChoosedImages to have set contextReference first, since it is
        // dereferenced here directly. If the Activity was collected, null is passed to the task.
        Activity activity = contextReference.get();
        //执行图片上传任务
        sendImagesNewAsyncTask =
                new SendImagesNewAsyncTask(activity,
                        new ASendControlImageHelper.SendImagesCallback() {
                            @Override
                            public void onComplete(int size, String filePath) {
                                Log.i(Tag, "onComplete： index: " + size);
                                //上传完成后保存上传的文件路径信息到本地

                                saveUploadedPicInfo(filePath);
                            }

                            @Override
                            public void onFailure(int size, Exception e) {
                                Log.i(Tag,
                                        "onFailure： index: " + size + " Exception: " + (e != null && e.getMessage() != null ? e.getMessage() : ""));

                            }

                            @Override
                            public void onFinish(int size, int successCount, int failCount) {
                                Log.i(Tag, "onFinish：" + size + " successCount: " + successCount + " failCount: " +
                                        failCount);
                                // The batch is finished only when every image has ended in success
                                // or failure, for example size 5 with 3 successes and 2 failures.
                                // The count sent is the send helper's own batch count.
                                if (size == successCount + failCount) {

                                    TalkWithServer.getInstance().getSendControlImageHelper().batchFinish(
                                            TalkWithServer.getInstance().getSendControlImageHelper().getBatchCount());
                                }

                            }

                            @Override
                            public void onProgress(int index, long length) {
                                Log.i(Tag, "onProgress： index: " + index + " progress: " + length);

                            }

                        }, Variable.isCompressImage);
        sendImagesNewAsyncTask.checkUploadPermission();


    }

    public void startImageShowActivity() {
        Context context = contextReference.get();
        if (context == null) return;
        // One chosen image opens the operate screen at index 0, while zero or several open the
        // show screen.
        if (Variable.choosedImageList.size() == 1) {
            PageCtrl.startImageContrastOperateActivity(context, 0);
        } else {
            PageCtrl.startImageContrastShowActivity(context);
        }
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void startImageUpload() {
        // The upload task is created before the main screen opens, and both use the same weak
        // Activity reference.
        executeImageUploadTask();
        startMainActivity();
    }

    @Override
    public void unsubscribe() {
        // Unregisters the singleton, and no code in this class registers it again.
        EventBus.getDefault().unregister(this);
    }

    public void uploadChoosedImages(Context context) {
        uploadChoosedImages(context, null);
    }

    @Override
    public void uploadChoosedImages(Context context, final OnImageUploadOperateListener listener) {
        // The context must also be an Activity, because the casts below throw ClassCastException
        // for other Context types.
        if (context == null) {
            throw new IllegalArgumentException("The context param is not null!");
        }
        this.operateListener = listener;
        // Replaces the reference only when a different Activity is passed or the old one was
        // collected, because get() then returns null.
        if (contextReference == null || contextReference.get() != context) {
            contextReference = new WeakReference<>((Activity) context);

        }
        //如果pc端ppt未在播放，给出弹框提示是否要执行图片上传操作，默认选中是选项

        if (!ConstantUtils.PPT_PLAY_STATUS) {
            // Not playing, so the question dialog decides, and a yes leads to the upload.
            showIsInsertImageDialog();
        } else {
            //如果wifi没有连接，先给出流量提示
            boolean isWifiConnected = NetworkUtils.isWifiConnected(App.context());
            // Playing, so the same traffic rule applies, but the default next step is the preview
            // screen rather than the upload.
            boolean enableQtpOptions = PreferenceUtil.getValue(App.context(), "enableQtpOptions", true);
            if (!isWifiConnected && enableQtpOptions) {
                TrafficTipDialog trafficDialog = new TrafficTipDialog((Activity) context);
                trafficDialog.showDialog(TrafficTipDialog.TRAFFIC_TIP_FUNC.IMAGE_CONTRAST, new Callback() {
                    @Override
                    public void callback() {
                        // Uses the listener passed to this call, captured when the tip was shown.
                        if (listener != null) {
                            listener.onConfirm();
                        } else {
                            startImageShowActivity();
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onConfirm();
                } else {
                    startImageShowActivity();
                }
            }

        }

    }

    @Override
    public void displayFailedPage() {
        // Posted without sticky, so only subscribers registered at this moment see the failure.
        EventBus.getDefault().post(new ImageContractEvent(ImageContractEvent.Type.FAILED));
    }

    @Override
    public void executeUploadTask() {
        executeImageUploadTask();
    }

    /** Opens the upload animation page over the current screen (playStatus: a show is playing). */
    @Override
    public void showUploadAnim(boolean playStatus) {
        // Unlike executeImageUploadTask, this returns quietly when the reference was never set,
        // and also when the Activity is finishing.
        Activity activity = contextReference == null ? null : contextReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractAnimActivity.class);
        intent.putExtra("PLAY_STATUS_EXTRA", playStatus);
        // Request code 11 marks this launch when its result comes back to the Activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 11);
    }

    @Override
    public void hideUploadAnim() {
        // Sticky, so a subscriber that registers after this call still receives the HIDE request.
        EventBus.getDefault().postSticky(new ImageContractEvent(ImageContractEvent.Type.HIDE));
    }
}
