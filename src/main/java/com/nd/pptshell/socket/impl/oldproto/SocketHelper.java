/*
 * Keeps one socket at a time and, for each socket given to start, runs a daemon reader thread and
 * a heartbeat thread that both exit once that socket is no longer the current one. The reader
 * frames packets by protocol version, refreshes the receive clock, and routes byte orders to the
 * callback, content-service files to a new TransfersFile, and other command replies to the command
 * waiting under the same id. Writes share one lock. A failed read, a failed write or a timeout
 * goes through fail, which clears the state once per socket and then reports onSocketError. Files
 * go out on their own threads in chunks, checking a cancel map between chunks.
 */
package com.nd.pptshell.socket.impl.oldproto;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.ppt.dbroadcast.entity.PPTShellCSFileTransferModule;
import com.nd.ppt.dbroadcast.entity.ProtocolModule;
import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellTransferFileResumeOrder;
import com.nd.pptshell.socket.IBaseSocket;
import com.nd.pptshell.socket.IMsgHeader;
import com.nd.pptshell.socket.ISocketCallBack;
import com.nd.pptshell.socket.ISocketHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.socket.SocketStatus;
import com.nd.pptshell.socket.connection.ProtoVersion;
import com.nd.pptshell.socket.impl.googleprotobuf.command.AbsBaseCommand;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.FileStateBean;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.TransfersFile;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Writes orders to the PC over the current socket and reads what comes back, in the framing of
 * the link's protocol version. Byte protocol: each packet is a MsgHeader (its first 4 bytes are
 * its size). Protobuf: each packet is a 4-byte little-endian length and a CommonProtocol; byte
 * orders travel in it as command 100, a file on the content service as command 101.
 * A heartbeat goes out every 5 s; 20 s without any packet from the PC breaks the link.
 */
public class SocketHelper implements ISocketHelper {
    private static final String TAG = "SocketHelper";
    /**
     * Protobuf command id that wraps byte-protocol orders in both directions.
     */
    public static final int COMMAND_BYTE_ORDER = 100;
    public static final int COMMAND_CS_FILE = 101;
    public static final int COMMAND_GATE_CONNECT = 18;
    /**
     * 32768 bytes per data order; a 100000-byte file sent from 0 takes four data orders: three of
     * 32768 and one of 1696.
     */
    public static final int FILE_CHUNK = 32 * 1024;
    /**
     * The timeout is only checked once per heartbeat tick, so a silent link is broken after 20 to
     * 25 s.
     */
    static final long HEARTBEAT_MS = 5000;
    static final long TIMEOUT_MS = 20000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * volatile because the reader and heartbeat threads compare it with their own socket to know
     * when to stop, and write reads it from any thread.
     */
    private volatile IBaseSocket socket;
    private volatile ProtoVersion protoVersion = ProtoVersion.NONE;
    private ISocketCallBack callBack;
    /**
     * Refreshed by each complete packet read, by each file chunk sent and by updateTimer callers,
     * so local activity also holds off the timeout.
     */
    private volatile long lastReceived;
    private volatile boolean running;
    /**
     * Serializes whole frames so that orders written from the reader, heartbeat, file and caller
     * threads never interleave on the wire.
     */
    private final Object writeLock = new Object();
    /**
     * Keyed by command id, so a second command with the same id sent before the reply takes the
     * first one's place; close empties it.
     */
    private final Map<Integer, AbsBaseCommand> waitingCommands = new ConcurrentHashMap<>();
    /**
     * Task ids that cancel has flagged; sendFileOrder removes the flag so that a task sent again
     * can run.
     */
    private final Map<Long, FileStateBean> cancelledFiles = new ConcurrentHashMap<>();
    /**
     * Only touched through the synchronized nextSequence, so the first frame gets 1 and no two
     * frames share a number.
     */
    private long sequence;

    /**
     * Starts reading the socket in the given protocol version; a previous socket is closed first.
     */
    public void start(IBaseSocket socket, ProtoVersion protoVersion) {
        // Closing a different previous socket also stops its threads, because they check that the
        // current socket is still theirs.
        if (this.socket != null && this.socket != socket) {
            close(false);
        }
        this.socket = socket;
        this.protoVersion = protoVersion;
        // Set before the threads start, or their loops would find running false and exit at once.
        this.running = true;
        // The watchdog clock starts here, giving the PC until the first timeout check after 20 s
        // to send its first packet.
        updateTimer();
        // Each thread is bound to this socket; after a later start or a close changes the field,
        // both loops end.
        final IBaseSocket reading = socket;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(reading);
            }
        }, "pc-link-reader");
        reader.setDaemon(true);
        reader.start();
        Thread heart = new Thread(new Runnable() {
            @Override
            public void run() {
                heartLoop(reading);
            }
        }, "pc-link-heartbeat");
        heart.setDaemon(true);
        heart.start();
    }

    public boolean isStarted() {
        return socket != null && running;
    }

    public ProtoVersion getProtoVersion() {
        return protoVersion;
    }

    private void heartLoop(IBaseSocket reading) {
        while (running && socket == reading) {
            try {
                Thread.sleep(HEARTBEAT_MS);
            } catch (InterruptedException e) {
                return;
            }
            // Checked again after the sleep, since close, fail or a new start may have happened
            // during it.
            if (!running || socket != reading) {
                return;
            }
            // With nothing received after start, the checks at about 5, 10, 15 and 20 s pass
            // (20000 is not more than 20000) and the one at about 25 s breaks the link.
            if (System.currentTimeMillis() - lastReceived > TIMEOUT_MS) {
                Log.e(TAG, "heartbeat timeout");
                fail(reading);
                return;
            }
            // ping goes through sendOrder, so on a protobuf link the heartbeat travels inside
            // command 100.
            ping();
        }
    }

    private void readLoop(IBaseSocket reading) {
        byte[] head = new byte[4];
        while (running && socket == reading) {
            if (!readFully(reading, head, 4)) {
                fail(reading);
                return;
            }
            int size = ByteUtil.byte2Int(head, 0);
            // The byte-protocol size counts its own 4 bytes and the protobuf length does not; a
            // byte packet of size 24 needs 20 more bytes, a protobuf length of 24 needs 24.
            int rest = protoVersion == ProtoVersion.VERSION_PROTOBUF2 ? size : size - 4;
            // A negative length or one above 67108864 bytes (64 MiB) is taken as a broken stream
            // before anything is allocated.
            if (rest < 0 || rest > 64 * 1024 * 1024) {
                fail(reading);
                return;
            }
            byte[] body = new byte[rest];
            if (!readFully(reading, body, rest)) {
                fail(reading);
                return;
            }
            // Refreshed before parsing, so even a packet that fails to parse counts as life on the
            // link.
            updateTimer();
            try {
                if (protoVersion == ProtoVersion.VERSION_PROTOBUF2) {
                    onProtocol(ProtocolModule.CommonProtocol.parseFrom(body));
                } else {
                    // The size field is put back in front because MsgHeader.parse reads the whole
                    // packet from offset 0.
                    byte[] packet = new byte[size];
                    System.arraycopy(head, 0, packet, 0, 4);
                    System.arraycopy(body, 0, packet, 4, rest);
                    onMsgHeader(MsgHeader.parse(packet, 0));
                }
            } catch (Exception e) {
                Log.e(TAG, "bad packet", e);
            }
        }
    }

    private boolean readFully(IBaseSocket reading, byte[] buffer, int count) {
        int done = 0;
        while (done < count) {
            // A return of 0 or less counts as a closed or failed stream, and the caller breaks the
            // link.
            int n = reading.read(buffer, done, count - done);
            if (n <= 0) {
                return false;
            }
            done += n;
        }
        return true;
    }

    private void onProtocol(ProtocolModule.CommonProtocol protocol) throws InvalidProtocolBufferException {
        switch (protocol.getCommandId()) {
            case COMMAND_BYTE_ORDER:
                // One protocol message can carry several byte orders; each is handled in order,
                // and heartbeats among them are dropped in onMsgHeader.
                for (ByteString data : protocol.getDataList()) {
                    onMsgHeader(MsgHeader.parse(data.toByteArray(), 0));
                }
                break;
            case COMMAND_CS_FILE:
                for (ByteString data : protocol.getDataList()) {
                    // A fresh TransfersFile for each data item, so several files in one message
                    // are each fetched to their own path.
                    new TransfersFile().autoDownloadFile(PPTShellCSFileTransferModule.PPTShellCSFileDownload.parseFrom(data));
                }
                break;
            default:
                // Removed so that each reply is handled once; a reply to the gate command (id 18)
                // makes GateConnectCommand start registration, and a reply whose id is not waiting
                // is dropped.
                AbsBaseCommand command = waitingCommands.remove(protocol.getCommandId());
                if (command != null) {
                    byte[] answer = command.handleReply(protocol);
                    // A command returns null when it has nothing to answer; otherwise its bytes
                    // are written back at once.
                    if (answer != null) {
                        write(answer);
                    }
                }
                break;
        }
    }

    private void onMsgHeader(MsgHeader msgHeader) {
        // Heartbeats from the PC have already refreshed the clock in readLoop and are not passed
        // on to the callback.
        if (msgHeader.getMajorType() == PPTShellMajorOrder.ACTION_HEARTBEAT.ordinal()) {
            return;
        }
        ISocketCallBack cb = callBack;
        if (cb != null) {
            cb.handlerMessage(msgHeader);
        }
    }

    private void fail(IBaseSocket reading) {
        // The check and clear run under one lock, so when the reader, heartbeat and a writer hit
        // errors on the same socket, only the first one closes it and reports.
        synchronized (this) {
            if (socket != reading || !running) {
                return;
            }
            running = false;
            socket = null;
        }
        // Closed outside the lock, with closeByUser false, because the link broke by itself.
        reading.close(false);
        ISocketCallBack cb = callBack;
        if (cb != null) {
            cb.onSocketError(false);
        }
    }

    private boolean write(byte[] bytes) {
        IBaseSocket current = socket;
        // When no socket is CONNECTED, the write is refused with false and the link is not failed.
        if (current == null || current.getSocketStatus() != SocketStatus.CONNECTED) {
            return false;
        }
        try {
            synchronized (writeLock) {
                current.write(bytes);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
            // A write error breaks the link the same way a read error does.
            fail(current);
            return false;
        }
    }

    private byte[] frame(ProtocolModule.CommonProtocol protocol) {
        byte[] body = protocol.toByteArray();
        byte[] out = new byte[body.length + 4];
        // The body length is written ahead of the body by ByteUtil.int2Byte, the same 4-byte
        // prefix readLoop reads back.
        System.arraycopy(ByteUtil.int2Byte(body.length), 0, out, 0, 4);
        System.arraycopy(body, 0, out, 4, body.length);
        return out;
    }

    private synchronized long nextSequence() {
        return ++sequence;
    }

    @Override
    public void ping() {
        // A heartbeat is a header with only the major type set; the PC's heartbeats are filtered
        // by the same type.
        MsgHeader heartbeat = MsgHeader.obtianMsgHeader();
        heartbeat.setMajorType(PPTShellMajorOrder.ACTION_HEARTBEAT.ordinal());
        sendOrder(heartbeat);
    }

    @Override
    public void setSocketCallBack(ISocketCallBack iSocketCallBack) {
        this.callBack = iSocketCallBack;
    }

    @Override
    public void close(boolean b) {
        // Cleared before the socket is closed so that the loops exit instead of reporting the
        // close as a failure; no onSocketError is sent from here.
        running = false;
        IBaseSocket current = socket;
        socket = null;
        waitingCommands.clear();
        if (current != null) {
            current.close(b);
        }
    }

    @Override
    public boolean sendOrder(MsgHeader msgHeader) {
        // On a protobuf link each byte order is wrapped as the single data item of command 100
        // with the next sequence number.
        if (protoVersion == ProtoVersion.VERSION_PROTOBUF2) {
            return write(frame(ProtocolModule.CommonProtocol.newBuilder()
                    .setCommandId(COMMAND_BYTE_ORDER)
                    .setSequence(nextSequence())
                    .addData(ByteString.copyFrom(msgHeader.toBytes()))
                    .build()));
        }
        return write(msgHeader.toBytes());
    }

    @Override
    public boolean sendOrder(IMsgHeader iMsgHeader) {
        if (iMsgHeader instanceof MsgHeader) {
            return sendOrder((MsgHeader) iMsgHeader);
        }
        if (iMsgHeader instanceof AbsBaseCommand) {
            // Commands only exist in the protobuf framing; on the byte link false is returned and
            // the command is not kept waiting.
            if (protoVersion != ProtoVersion.VERSION_PROTOBUF2) {
                return false;
            }
            AbsBaseCommand command = (AbsBaseCommand) iMsgHeader;
            // Registered before the write so that a reply arriving quickly on the reader thread
            // finds it.
            waitingCommands.put(command.getId(), command);
            return write(frame(command.toProtocol(nextSequence())));
        }
        // Any other IMsgHeader is turned into bytes and parsed back into a MsgHeader, then sent
        // like one.
        MsgHeader header = MsgHeader.parse(iMsgHeader.toBytes(), 0);
        return sendOrder(header);
    }

    @Override
    public boolean sendOrderWithNoBlock(final MsgHeader msgHeader) {
        // The order is sent on a new thread; the result only says whether a socket was set at the
        // time of the call, not whether the send worked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendOrder(msgHeader);
            }
        }).start();
        return socket != null;
    }

    /**
     * Order of the breakpoint-resume file protocol: the command, the JSON head, then "\n\0" and
     * any data. The PC's messages have the same layout.
     */
    public static MsgHeader wrapResumeOrder(PPTShellTransferFileResumeOrder cmd, TransferFileV2 head, byte[] data, int dataLength) {
        // The layout is the command ordinal in 4 bytes, the Gson JSON of the head, then '\n' and a
        // 0 byte, then the first dataLength bytes of data if any.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] json = new Gson().toJson(head).getBytes(UTF8);
        out.write(ByteUtil.int2Byte(cmd.ordinal()), 0, 4);
        out.write(json, 0, json.length);
        out.write('\n');
        out.write(0);
        if (data != null) {
            out.write(data, 0, dataLength);
        }
        MsgHeader header = MsgHeader.obtianMsgHeader();
        header.setMajorType(PPTShellMajorOrder.ACTION_TRANSFER_FILE_RESUME.ordinal());
        // Subtype 0; the actual resume command travels in the first 4 bytes of the padding.
        header.setSubtype(0);
        header.setPadding(out.toByteArray());
        return header;
    }

    /**
     * Sends the file from its break point in chunks, on a thread of its own: start, data, end.
     */
    @Override
    public void sendFileOrder(final FileStateBean bean) {
        // Clears an earlier cancel of this task id so that the new transfer is not stopped at its
        // first chunk.
        cancelledFiles.remove(bean.taskId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendFile(bean);
            }
        }, "send-file-" + bean.taskId).start();
    }

    void sendFile(FileStateBean bean) {
        File file = new File(bean.fileFullPath);
        TransferFileV2 head = new TransferFileV2();
        head.setTask_id(bean.taskId);
        head.setFile_name(bean.filename);
        // The size sent is read from the disk file, not from bean.filesize.
        head.setFile_Size(file.length());
        head.setFile_CRC(bean.filecrc);
        head.setFile_Type(bean.filetype);
        // The break point is used only when isBreakPointResume is set; otherwise the whole file is
        // sent from 0.
        long pos = bean.isBreakPointResume ? bean.breakPointPos : 0;
        head.setStart_Pos(pos);
        // The file is closed on every exit: completion, cancel, or failure.
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // A false result means no socket was CONNECTED or the write failed; it is turned into
            // an IOException so the listener gets onFailure.
            if (!sendOrder(wrapResumeOrder(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_START, head, null, 0))) {
                throw new IOException("link closed");
            }
            raf.seek(pos);
            byte[] chunk = new byte[FILE_CHUNK];
            int n;
            while ((n = raf.read(chunk)) > 0) {
                // Cancel is checked before each chunk; a cancelled task gets onCancel and no END
                // order.
                if (cancelledFiles.containsKey(bean.taskId)) {
                    if (bean.listener != null) {
                        bean.listener.onCancel(bean);
                    }
                    return;
                }
                // Each data order's head carries the offset of its own chunk; from 0, the third
                // chunk is sent with start position 65536.
                head.setStart_Pos(pos);
                if (!sendOrder(wrapResumeOrder(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_DATA, head, chunk, n))) {
                    throw new IOException("link closed");
                }
                pos += n;
                // Each sent chunk resets the watchdog clock, so a long upload is not broken for
                // lack of incoming packets.
                updateTimer();
                if (bean.listener != null) {
                    bean.listener.onProgress(pos);
                }
            }
            // When the end order goes out, the position is the offset just past the last byte
            // sent, which is the file length unless the file changed during the transfer.
            head.setStart_Pos(pos);
            if (!sendOrder(wrapResumeOrder(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_END, head, null, 0))) {
                throw new IOException("link closed");
            }
            if (bean.listener != null) {
                bean.listener.onComplete(bean);
            }
        } catch (IOException e) {
            Log.e(TAG, "send file failed " + bean.filename, e);
            if (bean.listener != null) {
                bean.listener.onFailure(bean, e);
            }
        }
    }

    @Override
    public void sendFileCancelOrder(FileStateBean bean) {
        // The flag is set before the cancel order goes out, so a running sendFile stops at its
        // next chunk check.
        cancelledFiles.put(bean.taskId, bean);
        TransferFileV2 head = new TransferFileV2();
        head.setTask_id(bean.taskId);
        head.setFile_name(bean.filename);
        head.setFile_CRC(bean.filecrc);
        sendOrder(wrapResumeOrder(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_CANCEL, head, null, 0));
    }

    @Override
    public void updateTimer() {
        lastReceived = System.currentTimeMillis();
    }

    /**
     * Opens the relay session for this phone; the relay's answer leads to registration.
     */
    @Override
    public void sendGateConnect() {
        // Sent through sendOrder, so it is only written on a protobuf link and waits under id 18
        // for the relay's reply.
        AbsBaseCommand gate = new com.nd.pptshell.socket.impl.googleprotobuf.command.GateConnectCommand();
        sendOrder(gate);
    }
}
