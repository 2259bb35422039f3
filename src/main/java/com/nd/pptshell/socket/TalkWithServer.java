/*
 * A lazily built singleton owns the one SocketHelper of the app and routes traffic both ways
 * through it. Its constructor registers itself as the helper's callback, builds the feature
 * senders on that same helper and maps major order types to handlers. init hands the helper each
 * newly opened socket, and the helper then calls handlerMessage on its reader thread for every
 * non-heartbeat byte order. When the link breaks, onSocketError passes the news to the connection
 * in GlobalParams. The file methods build breakpoint-resume and old file-protocol orders, or hand
 * whole transfers to the helper's own sending thread.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellTransferFileOrder;
import com.nd.pptshell.order.PPTShellTransferFileResumeOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.order.helper.handle.impl.HandleAudioRecordHelper;
import com.nd.pptshell.order.helper.handle.impl.HandleImageBrushHelper;
import com.nd.pptshell.order.helper.handle.impl.HandlePushDataHelper;
import com.nd.pptshell.order.helper.handle.impl.HandleRandomRollCallHelper;
import com.nd.pptshell.order.helper.handle.impl.HandleTimerHelperV2;
import com.nd.pptshell.order.helper.handle.impl.HandleTransferFileHelper;
import com.nd.pptshell.order.helper.handle.impl.HandleTransferFileResumeV2Helper;
import com.nd.pptshell.order.helper.handle.impl.HandleUserHelper;
import com.nd.pptshell.order.helper.send.ASendControlImageHelper;
import com.nd.pptshell.order.helper.send.ASendUserOrderHelper;
import com.nd.pptshell.order.helper.send.impl.SendControlImageHelper;
import com.nd.pptshell.order.helper.send.impl.SendRandomRollCallHelperV2;
import com.nd.pptshell.order.helper.send.impl.SendUserOrderHelperV2;
import com.nd.pptshell.socket.connection.ProtoVersion;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.FileStateBean;
import com.nd.pptshell.socket.impl.oldproto.SocketHelper;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.Log;

import android.util.SparseArray;

import java.nio.charset.Charset;

/**
 * The hub of the link to the PC: holds the socket helper of the current connection and one
 * sender per feature, and hands each packet the PC sends to the handler of its major type.
 */
public class TalkWithServer implements ISocketCallBack {
    private static final String TAG = "TalkWithServer";
    /**
     * volatile makes a thread that sees a non-null instance in the unlocked check of getInstance
     * also see its fields fully built.
     */
    private static volatile TalkWithServer sInstance;

    /**
     * One helper serves the whole app lifetime; a new connection replaces only the socket inside
     * it, through init.
     */
    private final SocketHelper mSocketHelper = new SocketHelper();
    /**
     * Keyed by the ordinal of the major type; a packet whose type has no entry is logged and
     * dropped in handlerMessage.
     */
    private final SparseArray<AHandleHelper> handlers = new SparseArray<>();

    private SendControlPPTOrderHelper mSendControlPPTOrderHelper;
    private SendControlPPTGestureHelper mSendControlPPTGestureHelper;
    private SendControlLaserPointerOrder mSendControlLaserPointerOrder;
    private SendControlBrushOrder mSendControlBrushOrder;
    private SendControlMagicBrush mSendMagicBrushOrder;
    private SendControlSpotlight mSendControlSpotLightHelper;
    private SendControlNewMagnifier mSendControlNewMagnifier;
    private SendControlBlackboardOrder mSendControlBlackboardOrder;
    private SendControlTimerOrder mSendControlTimerOrder;
    private SendControlWirelessMouse mSendControlWirelessMouse;
    private SendControlScreenSync mSendControlScreenSync;
    private SendControlSubjectToolOrder mSendControlSubjectToolOrder;
    private SendControlDownloadFileByUrl mSendControlDownloadFileByUrl;
    private SendInteractClassOrderHelper mSendInteractClassOrder;
    private SendAiAssistantOrder mSendAiAssistantOrder;
    private SendMediaControlOrder mSendMediaControlOrder;
    private SendMenuToolOrderHelper mSendMenuToolOrderHelper;
    private SendQuickVideoDataOrder mSendQuickVideoDataOrder;
    private SendSyncDataOrder mSendSyncDataOrder;
    private SendStatisticsOrder mSendStatisticsOrder;
    private SendAudioRecordDataOrder mSendAudioRecordDataOrder;
    private ASendUserOrderHelper mSendUserOrderHelper;
    private ASendControlImageHelper mSendControlImageHelper;
    private SendRandomRollCallHelperV2 mSendRandomRollCallHelper;

    /**
     * Private, so getInstance is the only way in; the helper reads nothing until init, so the
     * callback and handlers are in place before any packet can arrive.
     */
    private TalkWithServer() {
        mSocketHelper.setSocketCallBack(this);
        initHelpers();
        // Eight major types get a handler; heartbeats never reach this map, because SocketHelper
        // drops them before calling back.
        handlers.put(PPTShellMajorOrder.ACTION_USER.ordinal(), new HandleUserHelper());
        handlers.put(PPTShellMajorOrder.ACTION_PUSH_DATA.ordinal(), new HandlePushDataHelper());
        handlers.put(PPTShellMajorOrder.ACTION_TRANSFER_FILE.ordinal(), new HandleTransferFileHelper());
        handlers.put(PPTShellMajorOrder.ACTION_TRANSFER_FILE_RESUME.ordinal(), new HandleTransferFileResumeV2Helper());
        handlers.put(PPTShellMajorOrder.ACTION_TIMER.ordinal(), new HandleTimerHelperV2());
        handlers.put(PPTShellMajorOrder.ACTION_RANDOM_ROLL_CALL.ordinal(), new HandleRandomRollCallHelper());
        handlers.put(PPTShellMajorOrder.ACTION_IMAGE_BRUSH.ordinal(), new HandleImageBrushHelper());
        handlers.put(PPTShellMajorOrder.ACTION_AUDIO_RECORD.ordinal(), new HandleAudioRecordHelper());
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static TalkWithServer getInstance() {
        if (sInstance == null) {
            synchronized (TalkWithServer.class) {
                if (sInstance == null) {
                    sInstance = new TalkWithServer();
                }
            }
        }
        return sInstance;
    }

    /**
     * Every sender writes through the one socket helper, so they live as long as the app.
     */
    private void initHelpers() {
        // Senders keep a reference to the helper, not to a socket, so they stay usable after init
        // swaps in a new socket.
        mSendControlPPTOrderHelper = new SendControlPPTOrderHelper(mSocketHelper);
        mSendControlPPTGestureHelper = new SendControlPPTGestureHelper(mSocketHelper);
        mSendControlLaserPointerOrder = new SendControlLaserPointerOrder(mSocketHelper);
        mSendControlBrushOrder = new SendControlBrushOrder(mSocketHelper);
        mSendMagicBrushOrder = new SendControlMagicBrush(mSocketHelper);
        mSendControlSpotLightHelper = new SendControlSpotlight(mSocketHelper);
        mSendControlNewMagnifier = new SendControlNewMagnifier(mSocketHelper);
        mSendControlBlackboardOrder = new SendControlBlackboardOrder(mSocketHelper);
        mSendControlTimerOrder = new SendControlTimerOrder(mSocketHelper);
        mSendControlWirelessMouse = new SendControlWirelessMouse(mSocketHelper);
        mSendControlScreenSync = new SendControlScreenSync(mSocketHelper);
        mSendControlSubjectToolOrder = new SendControlSubjectToolOrder(mSocketHelper);
        mSendControlDownloadFileByUrl = new SendControlDownloadFileByUrl(mSocketHelper);
        mSendInteractClassOrder = new SendInteractClassOrderHelper(mSocketHelper);
        mSendAiAssistantOrder = new SendAiAssistantOrder(mSocketHelper);
        mSendMediaControlOrder = new SendMediaControlOrder(mSocketHelper);
        mSendMenuToolOrderHelper = new SendMenuToolOrderHelper(mSocketHelper);
        mSendQuickVideoDataOrder = new SendQuickVideoDataOrder(mSocketHelper);
        mSendSyncDataOrder = new SendSyncDataOrder(mSocketHelper);
        mSendStatisticsOrder = new SendStatisticsOrder(mSocketHelper);
        mSendAudioRecordDataOrder = new SendAudioRecordDataOrder(mSocketHelper);
        mSendUserOrderHelper = new SendUserOrderHelperV2(mSocketHelper);
        mSendControlImageHelper = new SendControlImageHelper(mSocketHelper);
        mSendRandomRollCallHelper = new SendRandomRollCallHelperV2(mSocketHelper);
    }

    /**
     * Starts talking over a newly opened socket.
     */
    public void init(IBaseSocket socket, ProtoVersion protoVersion) {
        // start closes a previous, different socket, resets the timeout clock and starts a reader
        // and a heartbeat thread for this socket.
        mSocketHelper.start(socket, protoVersion);
    }

    public boolean isInited() {
        // True only while a socket is set and no failure or close has cleared the running flag.
        return mSocketHelper.isStarted();
    }

    public void close(boolean closeByUser) {
        // closeByUser is passed on to the socket's close; this path clears pending protobuf
        // commands and does not call onSocketError.
        mSocketHelper.close(closeByUser);
    }

    public boolean sendOrder(IMsgHeader order) {
        // False when no socket is CONNECTED, when a protobuf command is sent on a byte-protocol
        // link, or when the write throws.
        return mSocketHelper.sendOrder(order);
    }

    public void sendGateConnect() {
        // The gate command is a protobuf command, so on a byte-protocol link sendOrder refuses it
        // and nothing goes out.
        mSocketHelper.sendGateConnect();
    }

    /**
     * Long local work (e.g. an ad hoc transfer) counts as life on the link.
     */
    public void resetHeartBeat() {
        // Resets the time of the last packet so that the 20 s watchdog in SocketHelper does not
        // break the link during long local work.
        mSocketHelper.updateTimer();
    }

    @Override
    public void handlerMessage(MsgHeader msgHeader) {
        // For example, a packet whose major type is the ordinal of ACTION_TIMER goes to the
        // HandleTimerHelperV2 registered in the constructor.
        AHandleHelper helper = handlers.get(msgHeader.getMajorType());
        if (helper == null) {
            Log.w(TAG, "no handler for " + msgHeader);
            return;
        }
        // A handler's exception is logged with its packet here and goes no further into the reader
        // loop, which goes on with the next packet.
        try {
            helper.handle(msgHeader);
        } catch (Exception e) {
            Log.e(TAG, "handle " + msgHeader, e);
        }
    }

    @Override
    public void onSocketError(boolean longAlive) {
        // SocketHelper has already cleared its socket and running flag before calling this, so
        // isInited is false from here on.
        Log.e(TAG, "link broken");
        // Read once into a local so the null check and the call see the same connection even if
        // another thread changes the global.
        Connection connection = GlobalParams.currentConnection;
        if (connection != null) {
            connection.onLinkBroken();
        }
    }

    // ---- files between the phone and the PC ----

    public void sendFileOrder(FileStateBean fileStateBean) {
        // Returns at once; the transfer runs on a thread of its own and reports through the bean's
        // listener.
        mSocketHelper.sendFileOrder(fileStateBean);
    }

    public void cancelSendUploadFile(FileStateBean fileStateBean) {
        // Flags the task before telling the PC, so the sending thread stops before its next chunk
        // and calls onCancel.
        mSocketHelper.sendFileCancelOrder(fileStateBean);
    }

    /**
     * Asks the PC whether it has the file already (and how much of it) before sending it; type is
     * how the file will travel (PPTShellTransferFileContinuTypeOrder).
     */
    public void sendResumeCheckExistV2Order(TransferFileV2 file, int type) {
        // Changes the caller's object, so the type is part of the JSON head that is serialized
        // next and stays set on the file afterwards.
        file.setTransfer_Type(type);
        // Only the JSON head is sent; the null data and length 0 add nothing after the "\n\0"
        // terminator.
        mSocketHelper.sendOrder(SocketHelper.wrapResumeOrder(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_CHECK_EXISTS, file, null, 0));
    }

    /**
     * Answers the PC's check before it sends a file to the phone.
     */
    public void sendCheckResultOrder(TransferFileV2 file) {
        // Same layout as the existing-file check: the command, then the file's JSON head with no
        // data.
        mSocketHelper.sendOrder(SocketHelper.wrapResumeOrder(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_CHECK_RESULT, file, null, 0));
    }

    public void sendResumeDataResponseV2Order(TransferFileV2 file) {
        // Echoes the file head back under the data-response command, again with no payload bytes.
        mSocketHelper.sendOrder(SocketHelper.wrapResumeOrder(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_DATA_RESPONSE, file, null, 0));
    }

    public void sendResumeEndResponseV2Order(TransferFileV2 file) {
        // Sent with the head alone, under the end-response command of the resume protocol.
        mSocketHelper.sendOrder(SocketHelper.wrapResumeOrder(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_END_RESPONSE, file, null, 0));
    }

    /**
     * Old file protocol: size (4), crc (4), type (4), name length (4), then the name and a 0.
     */
    public void sendCheckFileExists(String fileName, int type, long crc) {
        // The NUL is appended before encoding so its byte is counted in name; for "a.ppt" name is
        // 6 bytes, the length field holds 5 and the padding is 22 bytes.
        byte[] name = (fileName + "\0").getBytes(Charset.forName("UTF-8"));
        byte[] padding = new byte[16 + name.length];
        // The size field is written as 0; only the crc, type and name describe the file.
        System.arraycopy(ByteUtil.int2Byte(0), 0, padding, 0, 4);
        // The cast keeps only the low 32 bits of the crc for its 4-byte slot.
        System.arraycopy(ByteUtil.int2Byte((int) crc), 0, padding, 4, 4);
        System.arraycopy(ByteUtil.int2Byte(type), 0, padding, 8, 4);
        System.arraycopy(ByteUtil.int2Byte(name.length - 1), 0, padding, 12, 4);
        System.arraycopy(name, 0, padding, 16, name.length);
        mSocketHelper.sendOrder(WrapData.wrap(PPTShellMajorOrder.ACTION_TRANSFER_FILE.ordinal(),
                PPTShellTransferFileOrder.IS_FILE_EXIST_ACTION.ordinal(), padding));
    }

    /**
     * Asks the PC for the list of files uploaded to it.
     */
    public void sendGetUploadFile() {
        // The order has no padding; its major type and subtype alone make the request.
        mSocketHelper.sendOrder(WrapData.wrap(PPTShellMajorOrder.ACTION_TRANSFER_FILE.ordinal(),
                PPTShellTransferFileOrder.GET_UPLOADED_FILE_ACTION.ordinal()));
    }

    // ---- senders ----

    public SendControlPPTOrderHelper getSendControlPPTOrderHelper() {
        // These getters return the instances made once in initHelpers, so each is the same object
        // for the life of the app and is never null.
        return mSendControlPPTOrderHelper;
    }

    public SendControlPPTGestureHelper getSendControlPPTGestureHelper() {
        return mSendControlPPTGestureHelper;
    }

    public SendControlLaserPointerOrder getSendControlLaserPointerOrder() {
        return mSendControlLaserPointerOrder;
    }

    public SendControlBrushOrder getSendControlBrushOrder() {
        return mSendControlBrushOrder;
    }

    public SendControlMagicBrush getMagicBrushOrder() {
        return mSendMagicBrushOrder;
    }

    public SendControlSpotlight getSendControlSpotLightHelper() {
        return mSendControlSpotLightHelper;
    }

    public SendControlNewMagnifier getSendControlNewMagnifier() {
        return mSendControlNewMagnifier;
    }

    public SendControlBlackboardOrder getSendControlBlackboardOrder() {
        return mSendControlBlackboardOrder;
    }

    public SendControlTimerOrder getSendControlTimerOrder() {
        return mSendControlTimerOrder;
    }

    public SendControlWirelessMouse getSendControlWirelessMouse() {
        return mSendControlWirelessMouse;
    }

    public SendControlScreenSync getSendControlScreenSync() {
        return mSendControlScreenSync;
    }

    public SendControlSubjectToolOrder getSendControlSubjectToolOrder() {
        return mSendControlSubjectToolOrder;
    }

    public SendControlDownloadFileByUrl getSendControlDownloadFileByUrl() {
        return mSendControlDownloadFileByUrl;
    }

    public SendInteractClassOrderHelper getSendInteractClassOrder() {
        return mSendInteractClassOrder;
    }

    public SendAiAssistantOrder getSendAiAssistantOrder() {
        return mSendAiAssistantOrder;
    }

    public SendMediaControlOrder getSendMediaControlOrder() {
        return mSendMediaControlOrder;
    }

    public SendMenuToolOrderHelper getSendMenuToolOrderHelper() {
        return mSendMenuToolOrderHelper;
    }

    /**
     * The name stands as it is; it returns the quick-video sender built in initHelpers.
     */
    public SendQuickVideoDataOrder getmSendQuickVideoDataOrder() {
        return mSendQuickVideoDataOrder;
    }

    public SendSyncDataOrder getSendSyncDataOrder() {
        return mSendSyncDataOrder;
    }

    /**
     * The name stands as it is; it returns the statistics sender built in initHelpers.
     */
    public SendStatisticsOrder getmSendStatisticsOrder() {
        return mSendStatisticsOrder;
    }

    public SendAudioRecordDataOrder getSendAudioRecordDataOrder() {
        return mSendAudioRecordDataOrder;
    }

    public ASendUserOrderHelper getSendUserOrderHelper() {
        return mSendUserOrderHelper;
    }

    public ASendControlImageHelper getSendControlImageHelper() {
        return mSendControlImageHelper;
    }

    public SendRandomRollCallHelperV2 getSendRandomRollCallHelper() {
        return mSendRandomRollCallHelper;
    }
}
