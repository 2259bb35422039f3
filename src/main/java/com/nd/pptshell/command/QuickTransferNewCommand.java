/*
 * Sends a photo from the camera or gallery to the PC in the quick-transfer flow, while execute
 * only closes other tools and shows a version-too-low toast. takePicture and pickLocalPhoto record
 * the source in ConstantUtils.QUICK_TRANSFER_CHOOSE_TYPE, close other quick transfers and hand off
 * to croperHelper, which initCrop assigns. The helper's success callback turns the result Uri into
 * a file path and starts a SendImagesAsyncTask for the page in GlobalParams.showingThumbPageNum.
 * When a SendImageSuccessEvent arrives during playback, ImageShowActivity opens to show the sent
 * file.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.nd.pptshell.ImageOperateActivity;
import com.nd.pptshell.ImageShowActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.crop.CroperHelper;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.CloseMutexToolsForQTEvent;
import com.nd.pptshell.event.SendImageSuccessEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.task.SendImagesAsyncTask;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickTransferNewCommand extends QuickTransferCommand {
    static final String Tag = "QuickTransferNewCommand";

    private SendImagesAsyncTask sendImageTask;

    public QuickTransferNewCommand(Activity activity, View mFragmentHostView) {
        super(activity, mFragmentHostView);
    }

    @Override
    public void execute() {
        // 关闭其它开启的工具
        EventBus.getDefault().post(new CloseMutexToolsEvent(Command.NO_COMMAND));
        EventBus.getDefault().post(new CloseMutexToolsEvent(Command.QUICK_TRANSFER));
        ToastHelper.showShortToast(activity, R.string.version_too_low_tip);
    }

    @Override
    public void takePicture() {
        // takePicture sets 1 and pickLocalPhoto sets 2, recording which path started the transfer.
        ConstantUtils.QUICK_TRANSFER_CHOOSE_TYPE = 1;
        // 其它已开启的快传需要关闭
        EventBus.getDefault().post(new CloseMutexToolsForQTEvent(Command.QUICK_TRANSFER));
        croperHelper.takePictureRect();
    }

    @Override
    public void pickLocalPhoto() {
        ConstantUtils.QUICK_TRANSFER_CHOOSE_TYPE = 2;
        // 其它已开启的快传需要关闭
        EventBus.getDefault().post(new CloseMutexToolsForQTEvent(Command.QUICK_TRANSFER));
        croperHelper.pickImageRect();
    }

    public void initCrop() {
        croperHelper = new CroperHelper(activity);
        croperHelper.setOnResult(new CroperHelper.OnResult() {
            public void onSuccess(Uri result) {
                // Each successful crop sends one image, converting the result Uri to an absolute
                // file path.
                uploadImageRequest(FileUtils.getFileByUri(activity, result).getAbsolutePath());
            }

            @Override
            public void onRephotograph() {
                // Retake always restarts the camera crop flow, even if the gallery started it, and
                // leaves the choose type unchanged.
                croperHelper.takePictureRect();
            }

            public void onFailure() {
                Log.i(Tag, "CroperHelper.OnResult().onFailure");
            }
        });
    }

    public void uploadImageRequest(String path) {
        // Each call replaces sendImageTask with a new task targeting the page number held in
        // GlobalParams.showingThumbPageNum.
        sendImageTask = new SendImagesAsyncTask(activity, new String[]{path}, GlobalParams.showingThumbPageNum);
        sendImageTask.execute();
    }

    public void startImageOperateActivity(Intent data) {
        // Sources are tried in order: the result's data Uri, then a "data" parcelable in its
        // extras, then CroperHelper.mCurrentPhotoPath. For example, a gallery result carrying a
        // Uri takes the first branch. The saved path is cleared after use so a later call doesn't
        // reopen the same photo, and if nothing matches no activity starts.
        if (data != null && data.getData() != null) {
            Intent intent = new Intent(activity, ImageOperateActivity.class);
            intent.putExtra("quick_transfer_choose_img_uri", data.getData());
            activity.startActivity(intent);
        } else if (data != null && data.getExtras() != null && data.getExtras().getParcelable("data") != null) {
            Intent intent = new Intent(activity, ImageOperateActivity.class);
            intent.putExtra("quick_transfer_choose_img_uri", (Parcelable) data.getExtras().getParcelable("data"));
            activity.startActivity(intent);
        } else if (!TextUtils.isEmpty(CroperHelper.mCurrentPhotoPath)) {
            Intent intent = new Intent(activity, ImageOperateActivity.class);
            intent.putExtra("quick_transfer_choose_img_uri", Uri.fromFile(new File(CroperHelper.mCurrentPhotoPath)));
            activity.startActivity(intent);
            CroperHelper.mCurrentPhotoPath = "";
        }
    }

    public void beginCrop(Uri source) {
        if (croperHelper != null) {
            Intent intent = new Intent();
            intent.setData(source);
            // Feeds the source to the helper as if a rect capture had just returned RESULT_OK, so
            // its normal crop path runs; does nothing while croperHelper is null.
            croperHelper.onActivityResult(CroperHelper.REQUEST_CODE_CAPTURE_RECT, Activity.RESULT_OK, intent);
        }
    }

    /**
     * 接收图片发送成功的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendImageSuccessEvent event) {
        // The viewer opens only while a slide show is playing. FLAG_ACTIVITY_CLEAR_TOP reuses an
        // ImageShowActivity already in the task and closes the activities above it.
        if (ConstantUtils.PPT_PLAY_STATUS) {
            //跳转到ImageShowActivity
            Intent intent = new Intent();
            intent.putExtra("quick_transfer_choose_img_path", event.getBean().getFilePath());
            intent.setClass(activity, ImageShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    public void uploadImageRequest() {
        // Unlike the path overload, this sends no image; it asks the server for quick-transfer
        // permission for the shown page.
        TalkWithServer.getInstance().getSendControlImageHelper().requestQuickTransferPermission(GlobalParams.showingThumbPageNum);
    }
}
