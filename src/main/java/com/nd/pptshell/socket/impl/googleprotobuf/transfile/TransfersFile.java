/*
 * Receives a general file pushed over the socket into the transfer folder under a name that does
 * not clash, and reports progress through events. onStartDown and onFileDownComplete each build a
 * TransFileEntry with task id, dentry id, name, path, size, type and CRC, and post it as a start
 * or a stop event. On completion the local CRC decides the rest: only a positive value leads to
 * the notification, the resume-end response to the server and the success event. handleSameName
 * shares the fields i and originalName across its recursive calls.
 */
package com.nd.pptshell.socket.impl.googleprotobuf.transfile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.nd.ppt.dbroadcast.entity.PPTShellCSFileTransferModule;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.TransFileEntry;
import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.event.TransferFileEvent;
import com.nd.pptshell.event.TransferPPTUploadSuccessEvent;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferListActivity;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.order.PPTShellTransferFileContinuTypeOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.util.CrcUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.NotificationCompatUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class TransfersFile extends AbsDownFile {
    /**
     * Copy number for handleSameName; it is 1 between lookups.
     */
    private int i = 1;
    /**
     * Holds the base name during a lookup and the chosen free name at its end.
     */
    String originalName = "";
    /**
     * Extra key and value that showReceiveNotification puts on the intent for
     * FileTransferListActivity, marking a launch from the notification.
     */
    public static final String OPERATE_FROM = "operate_from";
    public static final String OPERATE_FROM_NOTIFICATION = "operate_from_notification";

    public TransfersFile() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 初始化保存路径
     *
     * @param order
     * @return
     */
    @Override
    protected String initSavePath(PPTShellCSFileTransferModule.PPTShellCSFileDownload order) {
        // Base name only: path components in the sender's name are dropped before the clash check.
        String newname = handleSameName(new File(order.getFileName()).getName());
        return FilePathUtils.TRANSFER_FILE_RECV_PATH + newname;
    }

    /**
     * file文件接受完成回调
     *
     * @param order
     * @param path
     */
    @Override
    protected void onFileDownComplete(PPTShellCSFileTransferModule.PPTShellCSFileDownload order, String path) {

        TransFileEntry fileEntry = new TransFileEntry();
        try {
            // The order's random id becomes the task id when it parses as a long. An empty or
            // non-numeric id falls back to FileTransferUtil.getTaskId(), which is called again
            // separately in onStartDown.
            fileEntry.task_id = Long.valueOf(order.getRandomID());
        } catch (NumberFormatException e) {
            fileEntry.task_id = FileTransferUtil.getTaskId();
        }
        fileEntry.dentryId = order.getDentryID();
        fileEntry.fileName = order.getFileName();
        fileEntry.filePath = getSavePath();
        fileEntry.filelength = order.getFileSize();
        fileEntry.fileType = order.getFileType();
        fileEntry.crc = order.getFileCrc();
        TransferFileEvent event = new TransferFileEvent(fileEntry, TransferFileEvent.STATE_STOP,false);
        EventBus.getDefault().post(event);


        TransferFileV2 transferFileV2 = new TransferFileV2();
        try {
            // A CRC of 0 or below, or an IOException while reading, skips the notification, the
            // server response and the success event, and only the stop event above has been
            // posted.
            long CRClcal = CrcUtils.checksumBufferedInputStream(path);
            if(CRClcal > 0){
                transferFileV2.setFile_CRC(CRClcal);
                transferFileV2.setFile_name(order.getFileName());
                transferFileV2.setTransfer_Type(2);
                transferFileV2.setRecevie_bSucessful(true);
                transferFileV2.setFile_Type(PPTShellTransferFileContinuTypeOrder.TFCF_LOCAL_PPT_TRANSFER.ordinal());

                showReceiveNotification(order.getFileName());

                // Sent after the notification and before the success event, with the locally
                // computed CRC rather than the one in the order.
                TalkWithServer.getInstance().sendResumeEndResponseV2Order(transferFileV2);
                EventBus.getDefault().post(new TransferPPTUploadSuccessEvent(order.getFileName()));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * file文件接收开始回调
     *
     * @param order
     */
    @Override
    protected void onStartDown(PPTShellCSFileTransferModule.PPTShellCSFileDownload order) {
        // The base implementation runs before the start event is built.
        super.onStartDown(order);
        TransFileEntry fileEntry = new TransFileEntry();
        try {
            fileEntry.task_id = Long.valueOf(order.getRandomID());
        } catch (NumberFormatException e) {
            fileEntry.task_id = FileTransferUtil.getTaskId();
        }
        fileEntry.dentryId = order.getDentryID();
        fileEntry.fileName = order.getFileName();
        fileEntry.filePath = getSavePath();
        fileEntry.filelength = order.getFileSize();
        fileEntry.crc = order.getFileCrc();
        fileEntry.fileType = order.getFileType();
        TransferFileEvent event = new TransferFileEvent(fileEntry, TransferFileEvent.STATE_START,false);
        EventBus.getDefault().post(event);
    }

    private void showReceiveNotification(String fileName){
        Intent resultIntent = new Intent(App.context(), FileTransferListActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra(OPERATE_FROM, OPERATE_FROM_NOTIFICATION);
        // The extra travels with the PendingIntent; with request code 0 and FLAG_UPDATE_CURRENT
        // the one PendingIntent is updated rather than a new one created.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(App.context(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = NotificationCompatUtils.getNotificationBuilder(App.context(), true,
                NotificationCompatUtils.Channel.FILE_TRANSFER);
        // With a fixed id, a new notification replaces the previous one, including those from
        // PPTFile, which uses the same id.
        int mNotificationId = 0x1001;
        mBuilder.setSmallIcon(R.drawable.icon_notification)
                .setTicker(fileName)
                .setContentTitle(App.context().getString(R.string.ppt101_app_name))
                .setAutoCancel(true)
                .setContentText(fileName)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(resultPendingIntent);
        Notification notification = mBuilder.build();
        NotificationManager mNotifyMgr = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // mNotificationId allows you to update the notification later on.
        mNotifyMgr.notify(mNotificationId, notification);
    }

    /**
     * Example: with only report.docx present, this level keeps report.docx as base, tries
     * report(1).docx and raises i to 2. The recursive call finds no such file, sets originalName
     * to report(1).docx and resets i, and this level then returns that field, ignoring the
     * recursive call's return value.
     */
    private String handleSameName(String name) {
        if(i==1){
            originalName = name ;
        }
        // The dot position comes from the base name, so each try is rebuilt from it: the next try
        // is report(2).docx, never report(1)(2).docx.
        int index = originalName.lastIndexOf(".");
        File file = new File(FilePathUtils.TRANSFER_FILE_RECV_PATH + name);
        if (file.exists()) {
            // A name without a dot gets the number at its end: "notes" becomes "notes(1)".
            String newName = index != -1
                    ? originalName.substring(0, index) + "(" + i++ + ")" + "." + originalName.substring(index + 1)
                    : originalName + "(" + i++ + ")";
            handleSameName(newName);
        } else {
            originalName = name;
            // 跳出循环,
        }
        // Reset on every level so the next call captures a fresh base; no level reads i after its
        // recursive call, so this does not affect the lookup in progress.
        i = 1;

        return originalName;
    }
}
