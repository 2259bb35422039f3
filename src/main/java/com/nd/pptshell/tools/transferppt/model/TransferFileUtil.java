package com.nd.pptshell.tools.transferppt.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The queue of presentations sent to the PC (UploadPPTUtil), with each file's state told as a
 * TransferStatus.
 */
public class TransferFileUtil {
    private final UploadPPTUtil mUploadUtil = new UploadPPTUtil();

    public void exitThread() {
        mUploadUtil.exitThread();
    }

    public void setFailNotify(String filename) {
        mUploadUtil.setFailNotify(filename);
    }

    public void removeUploadQueen(String filename) {
        mUploadUtil.removeUploadQueen(filename);
    }

    /**
     * The files and their states: the one being sent is TRANSFERING, queued ones WAIT or WAITPC,
     * failed ones FAILED, sent ones COMPLETE, cancelled ones CANCEL.
     */
    public Map<String, TransferStatus> getMapStatus() {
        Map<String, TransferStatus> result = new HashMap<>();
        for (Map.Entry<String, UploadStatus> entry : mUploadUtil.getMapStatus().entrySet()) {
            result.put(entry.getKey(), toTransferStatus(entry.getValue()));
        }
        return result;
    }

    private static TransferStatus toTransferStatus(UploadStatus status) {
        switch (status) {
            case CANCEL:
                // UploadPPTUtil marks the file it is sending this way.
                return TransferStatus.TRANSFERING;
            case WAITPC:
                return TransferStatus.WAITPC;
            case RETRY:
                return TransferStatus.FAILED;
            case AGAIN:
                return TransferStatus.COMPLETE;
            case UPLOAD:
                return TransferStatus.CANCEL;
            default:
                return TransferStatus.WAIT;
        }
    }
}
