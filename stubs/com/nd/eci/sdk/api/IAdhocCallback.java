// Stand-in for the maker's ad-hoc SDK (not served): events of the ad-hoc network for the app.
package com.nd.eci.sdk.api;

import java.util.List;
import java.util.Map;

public interface IAdhocCallback {
    void onConnectionAvailable(int type);

    void onConnectionChanged(int type);

    void onConnectionClosed(int errCode);

    void onNetworkAvaialble();

    void onNetworkCongestion(int status);

    void onServiceClosed(int errCode);

    void onBroadcastArrive(long sessionId, byte[] data);

    void onCmdArrive(long sessionId, String from, byte[] data);

    void onCmdArriveEx(long sessionId, String from, byte[] data);

    int onDataArriveBegin(long sessionId, String from, byte[] info, int dataLen);

    void onDataArriveProgress(long sessionId, int totalSize, int recvSize);

    void onDataArriveComplete(long sessionId, byte[] data);

    void onDataArriveException(long sessionId, int errCode, String errMsg);

    int onFileArriveBegin(long sessionId, String from, String fileName, byte[] info, int totalSize);

    void onFileArriveProgress(long sessionId, int totalSize, int recvSize);

    void onFileArriveComplete(long sessionId, String filePath);

    void onFileArriveException(long sessionId, int errCode, String errMsg);

    void onSendProgress(long sessionId, Map<String, Integer> progress);

    void onSendException(long sessionId, String userId, int errCode, String errMsg);

    void onSendComplete(long sessionId, String userId);

    void onSendCompleteAll(long sessionId, List allTargets, List failedTargets, int errCode);

    void onTurnSuccess(String turnId);

    void onTurnException(String turnId, int errCode);
}
