// Stand-in for the maker's ad-hoc SDK (not served): the callback used until the app sets one; it ignores events.
package com.nd.eci.sdk.api.defaultcallback;

import com.nd.eci.sdk.api.IAdhocCallback;

import java.util.List;
import java.util.Map;

public class DefaultAdhocCallback implements IAdhocCallback {
    @Override
    public void onConnectionAvailable(int type) {
    }

    @Override
    public void onConnectionChanged(int type) {
    }

    @Override
    public void onConnectionClosed(int errCode) {
    }

    @Override
    public void onNetworkAvaialble() {
    }

    @Override
    public void onNetworkCongestion(int status) {
    }

    @Override
    public void onServiceClosed(int errCode) {
    }

    @Override
    public void onBroadcastArrive(long sessionId, byte[] data) {
    }

    @Override
    public void onCmdArrive(long sessionId, String from, byte[] data) {
    }

    @Override
    public void onCmdArriveEx(long sessionId, String from, byte[] data) {
    }

    @Override
    public int onDataArriveBegin(long sessionId, String from, byte[] info, int dataLen) {
        return 0;
    }

    @Override
    public void onDataArriveProgress(long sessionId, int totalSize, int recvSize) {
    }

    @Override
    public void onDataArriveComplete(long sessionId, byte[] data) {
    }

    @Override
    public void onDataArriveException(long sessionId, int errCode, String errMsg) {
    }

    @Override
    public int onFileArriveBegin(long sessionId, String from, String fileName, byte[] info, int totalSize) {
        return 0;
    }

    @Override
    public void onFileArriveProgress(long sessionId, int totalSize, int recvSize) {
    }

    @Override
    public void onFileArriveComplete(long sessionId, String filePath) {
    }

    @Override
    public void onFileArriveException(long sessionId, int errCode, String errMsg) {
    }

    @Override
    public void onSendProgress(long sessionId, Map<String, Integer> progress) {
    }

    @Override
    public void onSendException(long sessionId, String userId, int errCode, String errMsg) {
    }

    @Override
    public void onSendComplete(long sessionId, String userId) {
    }

    @Override
    public void onSendCompleteAll(long sessionId, List allTargets, List failedTargets, int errCode) {
    }

    @Override
    public void onTurnSuccess(String turnId) {
    }

    @Override
    public void onTurnException(String turnId, int errCode) {
    }
}
