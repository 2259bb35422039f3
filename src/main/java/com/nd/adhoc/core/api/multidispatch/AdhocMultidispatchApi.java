/*
 * Wraps a native engine for sending data and files to multiple targets, reached through a lazily
 * created shared instance. getCppPointer asks the native layer for an instance handle and stores
 * it, and every send, session-control and cache-path call passes that stored handle on, so it must
 * run before them or they pass 0. The On* methods forward begin, progress, completion and
 * exception events for arriving data and files to the callback set by SetCallback, dropping each
 * event while none is set.
 */
package com.nd.adhoc.core.api.multidispatch;

import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;

public class AdhocMultidispatchApi {
    private String TAG = AdhocMultidispatchApi.class.getName();
    /**
     * Stays 0 until getCppPointer runs; each later getCppPointer call overwrites it with a fresh
     * native result.
     */
    private long cppPointer;
    /**
     * While null, every On* event is discarded.
     */
    private AdhocMultidispatchCallback callback = null;

    /**
     * Set on the first getInstance call; the public constructor still lets other instances exist,
     * each with its own handle and callback.
     */
    private static AdhocMultidispatchApi instance = null;

    public AdhocMultidispatchApi(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The handle is returned boxed as Long, and the same value is kept for all later native calls
     * on this object.
     */
    public Long getCppPointer() {
        cppPointer = AdhocMultidispatchNativeApi.Native_AdhocCreateMultidispatchInstance();
        return cppPointer;
    }

    /**
     * Constant, independent of any state.
     */
    public Integer getModuleID() {
        return 301;
    }

    /**
     * Synchronized so concurrent first calls cannot create two shared instances.
     */
    public static synchronized AdhocMultidispatchApi getInstance(){
        if(instance == null){
            instance = new AdhocMultidispatchApi();
        }

        return instance;
    }

    public void SetCallback(AdhocMultidispatchCallback callback) {
        this.callback = callback;
    }

    /**
     * dataToSend must be non-null, since its length is read for the log before the native call.
     */
    public long SendData(long sessionId, String targets[], byte dataToSend[], byte dataInfo[], int timeout){
        Log.i(TAG, "SendData length: " + dataToSend.length);
        return AdhocMultidispatchNativeApi.Native_AdhocCoreSendData(cppPointer, sessionId, targets, dataToSend, dataInfo, timeout);
    }

    public long SendFile(long sessionId, String targets[], String filePath, byte dataInfo[], int timeout){
        Log.i(TAG, "SendFile: " + filePath);
        return AdhocMultidispatchNativeApi.Native_AdhocCoreSendFile(cppPointer, sessionId, targets, filePath, dataInfo, timeout);
    }

    /**
     * Unlike SendData and SendFile, this takes one target string instead of an array.
     */
    public long FastTransferFile(long sessionId, String target, String filePath, byte dataInfo[], int timeout){
        Log.i(TAG, "FastTransferFile: " + filePath);
        return AdhocMultidispatchNativeApi.Native_AdhocCoreFastTransferFile(cppPointer, sessionId, target, filePath, dataInfo, timeout);
    }

    public int AddMulticastReceiver(long sessionId, String target){
        Log.i(TAG, "AddMulticastReceiver sessionId: " + sessionId + ", id:" + target);
        return AdhocMultidispatchNativeApi.Native_AdhocCoreAddMulticastReceiver(cppPointer, sessionId, target);
    }


    public int SetCachePath(String path){
        Log.i(TAG, "SetCachePath: " + path);
        return AdhocMultidispatchNativeApi.Native_AdhocCoreSetCachePath(cppPointer, path);
    }

    public int PauseSendSession(long sessionId){
        Log.i(TAG, "PauseSendSession: " + sessionId);
        return AdhocMultidispatchNativeApi.Native_AdhocCorePauseSendSession(cppPointer, sessionId);
    }

    public int ResumeSendSession(long sessionId){
        Log.i(TAG, "ResumeSendSession: " + sessionId);
        return AdhocMultidispatchNativeApi.Native_AdhocCoreResumeSendSession(cppPointer, sessionId);
    }

    public int CancelSend(long sessionId){
        Log.i(TAG, "CancelSend: " + sessionId);
        return AdhocMultidispatchNativeApi.Native_AdhocCoreCancelSend(cppPointer, sessionId);
    }
    /**
     * cause is passed through to the native layer unchanged.
     */
    public int CancelRecv(long sessionId, int cause){
        Log.i(TAG, "CancelRecv: " + sessionId + ", errCode:" + cause);
        return AdhocMultidispatchNativeApi.Native_AdhocCoreCancelRecv(cppPointer, sessionId, cause);
    }

    /**
     * Data events report sizes as int, while file events use long.
     */
    public void OnDataArriveBegin(long sessionId, String from, byte dataInfo[], int totalSize){
        if(callback != null)
            callback.OnDataArriveBegin(sessionId, from, dataInfo, totalSize);
    }
    public void OnDataArriveProgress(long sessionId, int totalSize, int recvSize){
        if(callback != null)
            callback.OnDataArriveProgress(sessionId, totalSize, recvSize);
    }
    public void OnDataArriveComplete(long sessionId, byte data[]){
        if(callback != null)
            callback.OnDataArriveComplete(sessionId, data);
    }
    public void OnDataArriveException(long sessionId, int cause, String reason){
        if(callback != null)
            callback.OnDataArriveException(sessionId, cause, reason);
    }

    /**
     * The callback gets the sender, the file name and the info bytes before any progress event for
     * the session.
     */
    public void OnFileArriveBegin(long sessionId, String from, String file, byte dataInfo[], long totalSize){
        if(callback != null)
            callback.OnFileArriveBegin(sessionId, from, file, dataInfo, totalSize);
    }
    public void OnFileArriveProgress(long sessionId, long totalSize, long recvSize){
        if(callback != null)
            callback.OnFileArriveProgress(sessionId, totalSize, recvSize);
    }
    public void OnFileArriveComplete(long sessionId, String path){
        if(callback != null)
            callback.OnFileArriveComplete(sessionId, path);
    }
    public void OnFileArriveException(long sessionId, int cause, String reason){
        if(callback != null)
            callback.OnFileArriveException(sessionId, cause, reason);
    }
}
