/*
 * Receives a PPT file pushed over the socket into the transfer folder, under a name that does not
 * clash with files already there. onStartDown posts a start event and stores the file name and
 * start time. onFileDownComplete posts a stop event, computes the local CRC, shows a notification,
 * sends a resume-end response to the server, posts a success event and records analytics.
 * onFileDownFailure records analytics from the name and time saved at start, and handleSameName
 * keeps its progress in the fields i and originalName across recursive calls.
 */
package com.nd.pptshell.socket.impl.googleprotobuf.transfile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.nd.ppt.dbroadcast.entity.PPTShellCSFileTransferModule;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferListActivity;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.TransFileEntry;
import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.event.TransferFileEvent;
import com.nd.pptshell.event.TransferPPTUploadSuccessEvent;
import com.nd.pptshell.order.PPTShellTransferFileContinuTypeOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.CrcUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NotificationCompatUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class PPTFile extends AbsDownFile {

    /**
     * Next copy number for handleSameName; it must be 1 when a lookup starts, and the method
     * resets it before returning.
     */
    private int i = 1;
    /**
     * Holds the base name while handleSameName runs and then the chosen free name, which is what
     * the method returns.
     */
    String originalName = "";
    /**
     * Set in onStartDown and read by both completion and failure to time the download for
     * analytics.
     */
    private long downdloadBeginTime;
    /**
     * Copy of the order's file name for onFileDownFailure, which receives only the exception.
     */
    private String fileName;

    public PPTFile() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String initSavePath(PPTShellCSFileTransferModule.PPTShellCSFileDownload order) {
        // Only the last path component of the sender's name is kept, so directories in it are
        // dropped before the clash check.
        String newname =handleSameName(new File(order.getFileName()).getName());
        return FilePathUtils.TRANSFER_FILE_RECV_PATH + newname;
    }

    @Override
    protected void onFileDownComplete(PPTShellCSFileTransferModule.PPTShellCSFileDownload order, String path) {
        TransFileEntry fileEntry = new TransFileEntry();
        fileEntry.fileName = order.getFileName();
        fileEntry.filePath = getSavePath();
        fileEntry.filelength = order.getFileSize();
        fileEntry.fileType = order.getFileType();
        fileEntry.crc = order.getFileCrc();
        TransferFileEvent event = new TransferFileEvent(fileEntry, TransferFileEvent.STATE_STOP);
        EventBus.getDefault().post(event);



        TransferFileV2 transferFileV2 = new TransferFileV2();
        long CRClcal = 0;
        try {
            // If reading the file fails, the stack trace is printed and CRC 0 is sent instead of
            // stopping.
            CRClcal = CrcUtils.checksumBufferedInputStream(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        transferFileV2.setFile_CRC(CRClcal);
        transferFileV2.setFile_name(order.getFileName());
        transferFileV2.setTransfer_Type(2);
        transferFileV2.setRecevie_bSucessful(true);
        transferFileV2.setFile_Type(PPTShellTransferFileContinuTypeOrder.TFCF_LOCAL_PPT_TRANSFER.ordinal());

        Log.i("PPTFile", "onFileDownComplete");

        showReceiveNotification(order.getFileName());

        // Sent after the notification and before the success event; it carries the locally
        // computed CRC, while the stop event above carries the CRC from the order.
        TalkWithServer.getInstance().sendResumeEndResponseV2Order(transferFileV2);
        EventBus.getDefault().post(new TransferPPTUploadSuccessEvent(order.getFileName()));

        // 数据分析
        long downloadEndTime = System.currentTimeMillis();
        DataAnalysisHelper.getInstance().eventReceiveFile(1, order.getFileName(), FileUtils.getFileExtension(order.getFileName()), downdloadBeginTime, downloadEndTime);
    }

    @Override
    protected void onStartDown(PPTShellCSFileTransferModule.PPTShellCSFileDownload order) {
        // The base implementation runs before the start event is built and the start time is
        // taken.
        super.onStartDown(order);
        TransFileEntry fileEntry = new TransFileEntry();
        fileEntry.fileName = order.getFileName();
        fileName = order.getFileName();
        fileEntry.filePath = getSavePath();
        fileEntry.filelength = order.getFileSize();
        fileEntry.crc = order.getFileCrc();
        fileEntry.fileType = order.getFileType();
        TransferFileEvent event = new TransferFileEvent(fileEntry, TransferFileEvent.STATE_START);
        EventBus.getDefault().post(event);

        // 数据分析
        downdloadBeginTime = System.currentTimeMillis();
    }

    @Override
    protected void onFileDownFailure(Exception e) {
        super.onFileDownFailure(e);
        // 数据分析
        long downloadEndTime = System.currentTimeMillis();
        // fileName and the start time are the values onStartDown saved, so this record names the
        // last download that started.
        DataAnalysisHelper.getInstance().eventReceiveFile(1, fileName, FileUtils.getFileExtension(fileName), downdloadBeginTime, downloadEndTime);
    }

    private void showReceiveNotification(String filename) {
        Intent resultIntent = new Intent(App.context(), FileTransferListActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and SINGLE_TOP keeps a
        // second transfer list screen from being stacked when it is already on top.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(App.context(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = NotificationCompatUtils.getNotificationBuilder(App.context(), true,
                NotificationCompatUtils.Channel.FILE_TRANSFER);
        // With a fixed id, each received file replaces the previous notification instead of adding
        // one; TransfersFile uses the same id, so their notifications also replace each other.
        int mNotificationId = 0x1001;
        mBuilder.setSmallIcon(R.drawable.icon_notification)
                .setTicker(filename)
                .setContentTitle(App.context().getString(R.string.ppt101_app_name))
                .setAutoCancel(true)
                .setContentText(filename)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(resultPendingIntent);
        Notification notification = mBuilder.build();
        NotificationManager mNotifyMgr = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // mNotificationId allows you to update the notification later on.
        mNotifyMgr.notify(mNotificationId, notification);
    }
    /**
     * Tries base(1).ext, base(2).ext and so on until no such file exists in the receive folder.
     * The recursive call's return value is ignored, and the answer travels through originalName,
     * which the deepest call sets. Example: with a.ppt and a(1).ppt present, the first call keeps
     * a.ppt as base and tries a(1).ppt with i becoming 2; that call tries a(2).ppt, finds no file,
     * stores a(2).ppt, and every level returns it.
     */
    private String handleSameName(String name) {
        if(i==1){
            originalName = name ;
        }
        // The dot is looked up in the base name, not in the candidate, so each try is rebuilt from
        // the base: a.b.ppt gives a.b(1).ppt and then a.b(2).ppt, never a.b(1)(2).ppt.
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
        // Every level resets i, so the next download counts from 1 again; no level reads i after
        // its recursive call, so the reset does not disturb numbering in progress.
        i = 1;

        return originalName;
    }
}
