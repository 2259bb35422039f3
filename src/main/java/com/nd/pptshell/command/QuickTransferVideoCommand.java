/*
 * Lets the user hand a video to the quick transfer flow, either by recording a new one or by
 * picking one already on the phone. execute closes other mutually exclusive tools through the
 * event bus, opens a bottom sheet with the two choices and logs an analytics event. Each choice
 * checks one runtime permission first. With it granted, recording builds a RecorderOption and
 * opens the recorder screen, while picking asks the media scanner to refresh the album folder and
 * then opens the album list. Without it, a permission request is raised instead and the action
 * goes no further on that tap.
 */
package com.nd.pptshell.command;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.SendFileEvent;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.quickvideo.QuickVideoHelper;
import com.nd.pptshell.tools.quickvideo.mediarecorder.MediaRecorderFactoryNew;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.PermissionUtils;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.videoquick.internal.RecorderOption;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickTransferVideoCommand extends BaseCommand {

    private static final String TAG = QuickTransferVideoCommand.class.getName();
    /**
     * Checkbox of the most recently built traffic tips dialog; it is reassigned on every
     * showTrafficTipsDialog call and read by the click listener when the confirm button is tapped.
     */
    private CheckBox cbNotAlertNetWork;
    /**
     * Recording settings built by takeVideo; stays null until a camera size has been found, and is
     * replaced on each later successful call.
     */
    private RecorderOption mRecordConfig = null;

    public QuickTransferVideoCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
    }

    @Override
    public void execute() {
        // Asks other mutually exclusive tools to close before the sheet opens, passing NO_COMMAND
        // rather than an id of its own.
        EventBus.getDefault().post(new CloseMutexToolsEvent(Command.NO_COMMAND));
        showPickVideoDialog();
        // The operate type is reported with the play status so analytics can tell where the tool
        // was opened from.
        int opFrom = getOperateType().getValue();
        DataAnalysisHelper.getInstance().eventGotoVideoQuick(ConstantUtils.PPT_PLAY_STATUS, opFrom);
    }

    /**
     * 流量提示对话框
     */
    public void showTrafficTipsDialog() {
        final Dialog dialog = new Dialog(activity, R.style.TransparentDialog);
        dialog.setContentView(R.layout.dialog_traffic_alert);
        TextView tvlog = (TextView) dialog.findViewById(R.id.tv_dialog_content);
        cbNotAlertNetWork = (CheckBox) dialog.findViewById(R.id.cb_option);
        tvlog.setText(R.string.dlg_tv_quick_transfer_video);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.btn_dialog_complete) {
                    // A ticked box stores enableQtvOptions as true; an unticked box writes
                    // nothing, so an earlier true value is never cleared here.
                    if (cbNotAlertNetWork.isChecked()) {
                        PreferenceUtil.setValue(activity, "enableQtvOptions",true);
                    }
                    // Confirming leads to the same choice sheet that execute opens directly;
                    // cancel only closes the dialog.
                    showPickVideoDialog();
                    dialog.dismiss();

                } else if (i == R.id.btn_dialog_cancel) {
                    dialog.dismiss();
                }
            }
        };

        dialog.findViewById(R.id.btn_dialog_complete).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * 视频选择对话框
     */
    protected void showPickVideoDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        IButton ibutton = new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_take_video);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                // Dismissed before branching, so the sheet is gone whether recording starts now or
                // the permission prompt appears.
                dialog.dismiss();
                // Only the audio recording permission decides the branch; when it is missing, the
                // prompt is shown and takeVideo is not called on this tap.
                if (PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                    takeVideo();
                } else {
                    PermissionUtils.requestPermissions(activity, activity.getString(R.string.dlg_tv_record_video_permission), 272,
                            new String[]{Manifest.permission.RECORD_AUDIO});
                }
                // Logged on every tap, whether recording started or the permission was requested.
                DataAnalysisHelper.getInstance().eventRecordVideo(ConstantUtils.PPT_PLAY_STATUS);
            }
        };
        dialogBuilder.setContent(ibutton);
        dialogBuilder.showCancelButtonSection(activity.getString(R.string.dlg_cancel));
        // Cancel only logs an exit event; the builder's cancel section handles the dialog itself.
        dialogBuilder.setOnClickCancel(new DialogBuilder.OnClickCancel() {
            @Override
            public void OnCancelListener(Dialog dialog) {
                DataAnalysisHelper.getInstance().eventExitVideoSelect(ConstantUtils.PPT_PLAY_STATUS);
            }
        });
        dialogBuilder.showAtBottom(true);
        dialogBuilder.setButtonOrientation(LinearLayout.VERTICAL);
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_select_video_from_phone);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // Storage write permission gates the album path the same way audio permission
                // gates recording.
                if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    selectVideo();
                } else {
                    PermissionUtils.requestPermissions(activity, activity.getString(R.string.dlg_tv_sd_permission), 258,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
                DataAnalysisHelper.getInstance().eventVideoFromPhone(ConstantUtils.PPT_PLAY_STATUS);
            }
        });
        dialogBuilder.show();
    }
    private void selectVideo() {
        // The scan is only requested before the list opens; sendBroadcast returns at once, so
        // nothing here waits for indexing to finish.
        scanSdCard();
        QuickVideoHelper toAlbum = new QuickVideoHelper(activity);
        toAlbum.gotoListActivity(true);
    }

    /*
          * 录制视频
          */
    public void takeVideo() {
        //获取相机支持的视频尺寸
        Camera.Size bestSize = QuickVideoHelper.getCameraSupportedSize();
        // A null size means the camera could not be queried; the user is told and no recorder
        // config is built.
        if (bestSize == null) {
            ToastHelper.showShortToast(activity, activity.getString(R.string.toast_camera_wrong_permission));
            Log.e(TAG, "获取相机出错，是否有允许权限：");
        } else {
            Log.i("bestSize","width*heigth="+bestSize.width+"x"+bestSize.height);
            // The recorder uses the camera-reported size exactly, with duration bounds of 600 and
            // 3 passed on unchanged to RecorderOption.
            mRecordConfig = new RecorderOption(bestSize.width, bestSize.height);
            mRecordConfig.setIsExactly(true);
            mRecordConfig.setMaxVideoDuration(600);
            mRecordConfig.setMinVideoDuration(3);
            // The file name is the 14-digit yyyyMMddHHmmss stamp, so two recordings started in the
            // same second get the same path; directory and name are joined with no separator, so
            // getAlbumDir must return a path ending in one.
            String curtime = DateUtil.getDateFormatString(System.currentTimeMillis(), "yyyyMMddHHmmss");
            String saveDir = FilePathUtils.getAlbumDir();
            mRecordConfig.setVideoOutputPath(saveDir + curtime + ".mp4");
            // The config object built above is passed on here, and a reference to it also stays in
            // mRecordConfig.
            MediaRecorderFactoryNew.toRecordVideoActivity(activity, mRecordConfig, 219);
        }
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendFileEvent event) {
        // Logs only when the event says start is false; start notifications are ignored.
        if (!event.start) {
            Log.i(TAG, "视频上传成功--------------------------------------");
        }
    }

    private void scanSdCard() {
        // KitKat and later scan just the album folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //版本在4.4以上
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            String albumName = FilePathUtils.getAlbumDir();
            Uri contentUri = Uri.fromFile(new File(albumName));
            scanIntent.setData(contentUri);
            activity.sendBroadcast(scanIntent);
        } else {
            // Older versions announce the whole external storage root as mounted, which rescans
            // all of it rather than one folder.
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            activity.sendBroadcast(intent);
        }
    }
}
