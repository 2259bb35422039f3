package com.nd.pptshell.fileintertransmission.adhoc;

import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.util.FileTransferListener;

/**
 * A file going over the ad hoc channel: its task, the channel's session, its head and who is told
 * of its progress (none for a receive).
 */
class AdhocTransBean {
    final long taskId;
    final long sessionId;
    final TransferFileV2 transFile;
    final FileTransferListener listener;

    AdhocTransBean(long taskId, long sessionId, TransferFileV2 transFile, FileTransferListener listener) {
        this.taskId = taskId;
        this.sessionId = sessionId;
        this.transFile = transFile;
        this.listener = listener;
    }
}
