/*
 * Runs file transfers with the PC over the adhoc link and turns adhoc session messages into
 * listener calls and EventBus events. A single shared instance holds an AdhocTransData cache that
 * pairs a task id with its adhoc session id, its TransferFileV2 and an optional listener. Sending
 * starts in eciFastTransferFile and receiving in fileRecieveStart, and both add a cache entry. The
 * progress handlers look the entry up by session id, and the end and exception handlers remove it.
 * After removal, later messages for that session are logged and dropped. The cancel methods map a
 * task id to its session and ask AdhocManager to cancel it.
 */
package com.nd.pptshell.fileintertransmission.adhoc;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.pptshell.adhoc.AdhocManager;
import com.nd.pptshell.adhoc.dispatch.AdhocMsg;
import com.nd.pptshell.adhoc.dispatch.AdhocMsgMethodName;
import com.nd.pptshell.adhoc.dispatch.AdhocMsgType;
import com.nd.pptshell.bean.TransFileEntry;
import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.event.FilePcReceiveCompleteEvent;
import com.nd.pptshell.event.FileTransferCancelEvent;
import com.nd.pptshell.event.FileTransferEnd;
import com.nd.pptshell.event.FileTransferUpProgressEvent;
import com.nd.pptshell.event.TransferFileEvent;
import com.nd.pptshell.fileintertransmission.util.NotificationUtil;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileTransferListener;
import com.nd.pptshell.util.FileWriterHelper;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>PPT通过自组网进行发送文件的处理</p>
 *
 */
public class PPTECIFastFileHelper {

    private final static String TAG = PPTECIFastFileHelper.class.getSimpleName();

    /**
     * Shared by the send and receive paths; entries are added by task id and looked up or removed
     * by session id.
     */
    private AdhocTransData mTransCache;

    /**
     * volatile so the double-checked locking in getInstance does not hand out a partly built
     * instance.
     */
    private static volatile PPTECIFastFileHelper instance;

    /**
     * Adhoc error codes matched in fileSendException: after a user cancel no further event is
     * posted, and a socket send error goes to the listener.
     */
    private static final int ERROR_USER_CANCEL = -48;
    //socket发送错误
    private static final int ERROR_TCP_TRANS = -50;

    private PPTECIFastFileHelper() {
        mTransCache = new AdhocTransData();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static PPTECIFastFileHelper getInstance() {
        // Checked once without the lock for speed and again inside it, so two threads racing on
        // first use still build only one instance.
        if (instance == null) {
            synchronized (PPTECIFastFileHelper.class) {
                if (instance == null) {
                    instance = new PPTECIFastFileHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 全部取消自组网的发送
     */
    public void cancelFastTransfer() {
        Log.i(TAG, "@@@@@ cancelFastTransfer All" );
        // Entries are removed before cancelling, so end or exception messages produced by these
        // cancels find no entry and are dropped.
        List<AdhocTransBean> transCache = mTransCache.removeAll();
        if (transCache == null || transCache.size() < 0) {
            return;
        }

        for (AdhocTransBean transBean : transCache) {
            AdhocManager.getInstance().cancel(transBean.sessionId);
        }
    }

    /**
     * 取消当前自组网进行的发送
     *
     * @param taskId taskid
     */
    public void cancelSend(long taskId) {
        Log.i(TAG, "@@@@@ cancelSend,taskId" + taskId);
        // Only a positive session id is cancelled; any other value is logged as an error.
        long sessionId = mTransCache.getSessionByTaskId(taskId);
        if (sessionId > 0) {
            Log.i(TAG, "@@@@@ cancelSend,session = " + sessionId);
            AdhocManager.getInstance().cancel(sessionId);
        } else {
            Log.e(TAG, "@@@@@ cancelSend error,session = " + sessionId);
        }
    }


    /**
     * 取消当前自组网进行的接收
     *
     * @param taskId taskId
     */
    public void cancelReceive(long taskId) {
        Log.i(TAG, "@@@@@ cancelReceive,taskId=" + taskId);
        // Same lookup as cancelSend; the cache entry stays until the session's end or exception
        // message removes it.
        long sessionId = mTransCache.getSessionByTaskId(taskId);
        if (sessionId > 0) {
            Log.i(TAG, "@@@@@ cancelReceive,session = " + sessionId);
            AdhocManager.getInstance().cancel(sessionId);
        } else {
            Log.e(TAG, "@@@@@ cancelReceive error,session = " + sessionId);
        }
    }

    private void showToast(String msg) {
    }

    /**
     * 取文件名中最后一级名称，去掉其中的目录部分
     * @param name 对端发来的文件名
     * @return 不含目录的文件名
     */
    private static String toLocalFileName(String name) {
        // Keeps the text after the last '/' or '\\' so only a bare name reaches the receive
        // folder. For example, "a/b\\c.ppt" gives max(1, 3) + 1 = 4 and "c.ppt". A name with no
        // separator gives max(-1, -1) + 1 = 0, which is the whole name.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // Names that end up empty or that name the folder itself or its parent are rejected.
        // fileRecieveStart catches the exception, so such a transfer gets no cache entry and no
        // start event.
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            throw new IllegalArgumentException("invalid file name: " + name);
        }
        return base;
    }

    /**
     * 尝试通过自组网进行文件传输
     * @param filePath
     * @param fileEntry 需要传输的文件
     * @param transFile 发送文件的任务信息，包括 TaskID,CRC等
     * @param listener 事件监听
     * @return true：Adhoc可用并已开始发送，否则返回false
     */
    public boolean eciFastTransferFile(String filePath, TransFileEntry fileEntry
            , TransferFileV2 transFile, FileTransferListener listener) {
        //方法是否支持
        boolean isSupport = GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.ECIFILE_TRANFER);
        // Returns false without touching the adhoc link when GlobalParams reports that the
        // connected PC lacks ECI file transfer.
        if(!isSupport) {
            Log.i(TAG,"@@@@@ eciFastTransferFile is not Support");
            return false;
        }

        //自组网未连接
        if(!AdhocManager.getInstance().isConnAvaialble()) {
            Log.i(TAG,"@@@@@ Adhoc is not connect");
            return false;
        }

        showToast("使用自组网传输文件");
        Log.i(TAG, "@@@@@ eciFastTransferFile taskid =" + transFile.getTask_id());
        // The whole TransferFileV2, with task id, CRC and the rest, travels as JSON bytes beside
        // the file; this is the same form fileRecieveStart decodes for incoming files.
        Gson gson = new Gson();
        String data = gson.toJson(transFile);

        //开始发送
        long session = AdhocManager.getInstance().eciFastTransferFile(filePath, data.getBytes());

        //信息发送之后都需要保存
        mTransCache.put(transFile.getTask_id(), session, transFile, listener);
        // A negative session means the adhoc layer did not start the send, so false is returned;
        // the entry has already been cached under that session.
        if (session < 0){
            Log.i(TAG,"@@@@@ eciFastTransferFile is not Support -2");
            return false;
        }
        return true;
    }

    /**
     *
     * 自组网连接成功
     * @param data AdhocMsg
     */
    @AdhocMsgType(type = AdhocMsgMethodName.ECI_LINK_SUCCESS)
    public void eciLinkSucess(AdhocMsg data) {
        Log.i(TAG, "@@@@@ eciLinkSucess");
        showToast("自组网连接成功");
        try {
            // Announces this device to the PC as {"operator":"setUUID","guid":DEVICE_ID} over the
            // adhoc command channel; sendCmd is skipped while getAdhoc() returns null.
            JSONObject json = new JSONObject();
            json.put("operator", "setUUID");
            json.put("guid", String.valueOf(ConstantUtils.DEVICE_ID));
            byte[] cmd = json.toString().getBytes();
            if(AdhocManager.getInstance().getAdhoc() != null) {
                Log.i(TAG, "onConnectionAvaialble sendCmd");
                AdhocManager.getInstance().getAdhoc().sendCmd(cmd, 3600);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当以局域网方式使用时，以自组网方式发送连接消息给PC
     * @param data 参数
     */
    @AdhocMsgType(type = AdhocMsgMethodName.ECI_SEND_CMD)
    public void sendGuidToPC(AdhocMsg data) {
        // Sends the same setUUID command as eciLinkSucess, but only when the current connection
        // type is LAN.
        if(GlobalParams.getConnectionType() == ConnectionType.LAN) {
            Log.i(TAG,"@@@@@ ECI_SEND_CMD");
            showToast("自组网换IP成功，ECI_SEND_CMD");
            try {
                JSONObject json = new JSONObject();
                json.put("operator", "setUUID");
                json.put("guid", String.valueOf(ConstantUtils.DEVICE_ID));
                byte[] cmd = json.toString().getBytes();
                if(AdhocManager.getInstance().getAdhoc() != null) {
                    Log.i(TAG, "onConnectionAvaialble sendCmd");
                    AdhocManager.getInstance().getAdhoc().sendCmd(cmd, 3600);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 信息开始发送
     * @param data
     */
    @AdhocMsgType(type = AdhocMsgMethodName.FILE_SEND_START)
    public void fileTransferStart(final AdhocMsg data) {
    }

    /**
     * 信息发送中的Progress
     * @param msg
     */
    @AdhocMsgType(type = AdhocMsgMethodName.FILE_SEND_PROGRESS)
    public void fileTransferProgress(final AdhocMsg msg) {
        // Every progress message resets the TalkWithServer heartbeat, even before the message is
        // checked.
        TalkWithServer.getInstance().resetHeartBeat();
        if(msg != null) {
            AdhocTransBean transBean = mTransCache.getBySessionId(msg.sessionID);
            if(transBean == null) {
                Log.e(TAG,"@@@@@ fileTransferProgress errror bean is null!!!!!");
                return;
            }

            TransferFileV2 sendFileV2 = transBean.transFile;
            if(transBean.listener != null && sendFileV2 != null) {
                // The listener gets a whole percent from bytes so far over file size: 512000 of
                // 2048000 bytes gives 0.25 * 100 = 25. Float division keeps the fraction until the
                // int cast truncates it.
                transBean.listener.onProgress((int)((float)msg.progress / (float)sendFileV2.getFile_Size() * 100));
            }

            if(sendFileV2 != null) {
                Log.i(TAG,"@@@@@ progress:" + msg.progress + "  getTask_id:" + sendFileV2.getTask_id() + "  sessionID:" + msg.sessionID);
                // Subscribers get the raw byte count rather than the percent, along with task id,
                // name and CRC.
                EventBus.getDefault().post(new FileTransferUpProgressEvent(sendFileV2.getTask_id(),
                        sendFileV2.getFile_name(),sendFileV2.getFile_CRC(), Long.valueOf(msg.progress), false));
            }
        }
    }

    /**
     * 信息传输结束
     * @param msg
     */
    @AdhocMsgType(type = AdhocMsgMethodName.FILE_SEND_END)
    public void fileTransferEnd(final AdhocMsg msg) {
        if(msg != null) {
            AdhocTransBean transBean = mTransCache.removeBySessionId(msg.sessionID);
            if(transBean == null) {
                Log.e(TAG,"@@@@@ fileTransferEnd session error:" + msg.sessionID);
                return;
            }
            TalkWithServer.getInstance().resetHeartBeat();
            if(transBean.listener != null) {
                // The listener always gets a final 100, even if the last progress message reported
                // less.
                transBean.listener.onProgress(100);
            }
            TransferFileV2 sendFileV2 = transBean.transFile;
            if(sendFileV2 != null) {
                Log.i(TAG,"@@@@@ fileTransferEnd  sessionID:" + msg.sessionID);
                // Posted sticky, so a subscriber that registers after the send still receives the
                // latest FileTransferEnd; FilePcReceiveCompleteEvent is a normal post.
                EventBus.getDefault().postSticky(new FileTransferEnd(sendFileV2.getTask_id(), sendFileV2.getFile_name(),
                        sendFileV2.getFile_CRC(), false, true));
                EventBus.getDefault().post(new FilePcReceiveCompleteEvent(sendFileV2.getTask_id(),
                        sendFileV2.getFile_name(), sendFileV2.getFile_CRC()));
            } else {
                Log.e(TAG,"@@@@@ fileTransferEnd Post Error SendFileV2 is Null  sessionID:" + msg.sessionID);
            }
        }
    }

    /**
     * 信息发送异常
     * @param msg
     */
    @AdhocMsgType(type = AdhocMsgMethodName.FILE_SEND_EXCEPTION)
    public void fileSendException(final AdhocMsg msg) {
        Log.e(TAG,"@@@@@ fileSendException errorCode=" + msg.errorCode + " sessionID=" + msg.sessionID);
        AdhocTransBean transBean = mTransCache.removeBySessionId(msg.sessionID);
        if(transBean == null) {
            Log.e(TAG,"@@@@@ fileSendException bean is Null!!!!!");
            return;
        }
        // Outcome by error code: a socket error calls onFail(null) on the listener, a user cancel
        // posts nothing, and any other code posts FileTransferCancelEvent for the task.
        switch (msg.errorCode) {
            case ERROR_TCP_TRANS: {
                if(transBean.listener != null) {
                    transBean.listener.onFail(null);
                }
            }
            break;
            case ERROR_USER_CANCEL:
                break;
            default: {
                if(transBean.transFile != null) {
                    EventBus.getDefault().post(new FileTransferCancelEvent(transBean.transFile.getTask_id()));
                }
            }
        }
    }


    /**
     * 信息接收准备
     * @param msg 参数
     */
    @AdhocMsgType(type = AdhocMsgMethodName.FILE_RECIEVE_STATR)
    public void fileRecieveStart(final AdhocMsg msg) {
        TalkWithServer.getInstance().resetHeartBeat();
        if(msg != null) {
            showToast("使用自组网接收文件");
            Gson gson = new Gson();
            Log.i(TAG,"@@@@@ fileRecieveStart sessionID=" + msg.sessionID);
            try {
                long session = msg.sessionID;
                // The payload is the sender's TransferFileV2 as UTF-8 JSON. Null data or a
                // malformed payload throws and is caught below, so nothing is cached.
                String data = new String(msg.data, 0, msg.data.length, "UTF-8");
                TransferFileV2 receiveFileV2 = gson.fromJson(data, TransferFileV2.class);
                String fileName;
                // A file name in the message takes priority over the one in the payload. Either is
                // cut to its last path part and written back, so later events carry the local
                // name.
                if(TextUtils.isEmpty(msg.fileName)) {
                   fileName = receiveFileV2.getFile_name();
                } else {
                    fileName = msg.fileName;
                }
                fileName = toLocalFileName(fileName);
                receiveFileV2.setFile_name(fileName);
                long fileSize = receiveFileV2.getFile_Size();
                long fileCrc = receiveFileV2.getFile_CRC();
                int fileType = receiveFileV2.getFile_Type();

                // Opens or creates the target file under the receive folder with the sender's
                // size, CRC and type; the same CRC is what later writeV2 and closeV2 calls pass.
                TransFileEntry fileEntry = FileWriterHelper.openOrCreateFileV2ECI(FilePathUtils.TRANSFER_FILE_RECV_PATH
                        , fileName, fileSize, fileCrc, fileType);
                if (fileEntry != null) {
                    // The entry takes the payload's task id so the events posted for it match the
                    // sender's task.
                    fileEntry.task_id = receiveFileV2.getTask_id();
                    Log.i(TAG,"@@@@@ fileRecieveStart task_id=" + fileEntry.task_id);
                    fileEntry.showProgress = false;
                    fileEntry.raf = null;
                }
                // Cached with no listener, so receive progress reaches the app only through
                // TransferFileEvent posts.
                mTransCache.put(receiveFileV2.getTask_id(), session, receiveFileV2,null);
                EventBus.getDefault().post(new TransferFileEvent(fileEntry, TransferFileEvent.STATE_START, true));
            } catch (Exception e) {
                Log.e(TAG, "@@@@ 自组网开始接收失败: ", e);
            }
        }
    }

    /**
     * 接收中的Progress
     * @param msg 参数
     */
    @AdhocMsgType(type = AdhocMsgMethodName.FILE_RECIEVE_PROGRESS)
    public void fileRecieveProgress(final AdhocMsg msg) {
        TalkWithServer.getInstance().resetHeartBeat();
        if(msg != null) {
            AdhocTransBean transBean = mTransCache.getBySessionId(msg.sessionID);
            if(transBean == null) {
                Log.e(TAG,"@@@@@ fileRecieveProgress Error, bean is null!!!");
                return;
            }
            Log.i(TAG,"@@@@@ fileRecieveProgress sessionID=" + msg.sessionID);
            // No bytes are passed (null buffer, zero offset and length), only the transfer's CRC.
            // A null result counts as a write failure, and the session is cancelled through
            // cancelReceive. cancelReceive can still find the session by task id because
            // getBySessionId left the entry cached.
            TransFileEntry fileEntry = FileWriterHelper.writeV2(null, 0, 0, transBean.transFile.getFile_CRC());
            if (fileEntry == null) {
                Log.e(TAG, "@@@@ file Write ERROR!!!");
                cancelReceive(transBean.transFile.getTask_id());
                return;
            } else {
                // The progress in the posted STATE_DATE event comes from the message, not from
                // bytes written here.
                fileEntry.fileProgress = msg.progress;
                TransferFileEvent event = new TransferFileEvent(fileEntry,
                        TransferFileEvent.STATE_DATE, true);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * 信息接收结束
     * @param msg
     */
    @AdhocMsgType(type = AdhocMsgMethodName.FILE_RECIEVE_END)
    public void fileRecieveEnd(final AdhocMsg msg) {
        Log.i(TAG,"@@@@@ fileRecieveEnd sessionID=" + msg.sessionID);
        try {
            AdhocTransBean transBean = mTransCache.removeBySessionId(msg.sessionID);
            if(transBean == null) {
                Log.i(TAG,"@@@@@ fileRecieveEnd Error, bean is null!!!=" + msg.sessionID);
                return;
            }
            TalkWithServer.getInstance().resetHeartBeat();
            // Closes the file for this CRC, then posts STATE_STOP and shows a receive
            // notification; an exception at any of these steps is logged by the catch.
            TransFileEntry fileEntry = FileWriterHelper.closeV2( transBean.transFile.getFile_CRC());
            TransferFileEvent event = new TransferFileEvent(fileEntry, TransferFileEvent.STATE_STOP, true);
            EventBus.getDefault().post(event);
            NotificationUtil.showReceiveNotification(fileEntry.fileName);
        } catch (Exception e) {
            Log.e(TAG, "自组网结束接收文件: ", e);
        }
    }

    /**
     * 信息接收异常
     * @param msg
     */
    @AdhocMsgType(type = AdhocMsgMethodName.FILE_RECIEVE_EXCEPTION)
    public void fileRecieveException(final AdhocMsg msg) {
        Log.e(TAG,"@@@@@ fileRecieveException errorCode=" + msg.errorCode + " sessionID=" + msg.sessionID);
        AdhocTransBean transBean = mTransCache.removeBySessionId(msg.sessionID);
        if(transBean == null){
            Log.i(TAG,"@@@@@ fileRecieveException Error, bean is null!!!=" + msg.sessionID);
            return;
        }
        // Unlike fileSendException, every error code here ends in the same FileTransferCancelEvent
        // for the task.
        TransferFileV2 receiveFileV2 = transBean.transFile;
        if(receiveFileV2 != null) {
            EventBus.getDefault().post(new FileTransferCancelEvent(receiveFileV2.getTask_id()));
        }
    }
}
