// Stand-in for the ad-hoc engine's JNI bridge (not served: the native engine is not rebuilt). Every call answers
// as the engine does when it is not running: -1 / false / null, and no callback ever arrives.
package com.nd.eci.sdk.lib;

public class libadhoc {
    private static final int FAIL = -1;

    public static void initJNI() {
    }

    public static void LoadModule(Object module) {
    }

    public static int native_setRecvFilePath(String path) {
        return FAIL;
    }

    public static int native_setLogPathAndName(String path, String name) {
        return FAIL;
    }

    public static int native_startServantWithIpList(String[] ip, int[] port) {
        return FAIL;
    }

    public static int native_restartServantWithIpList(String[] ip, int[] port) {
        return FAIL;
    }

    public static int native_startMaster(String id, String ip, int port) {
        return FAIL;
    }

    public static boolean native_bindClient(String uuid, String id) {
        return false;
    }

    public static int native_restartMaster(String id) {
        return FAIL;
    }

    public static int native_stopMaster() {
        return FAIL;
    }

    public static long native_setBroadcastData(long sessionId, int duration, int interval, byte[] data, int len) {
        return FAIL;
    }

    public static int native_setBroadcastPort(int port) {
        return FAIL;
    }

    public static long native_createSessionID() {
        return FAIL;
    }

    public static long native_sendCmd(long sessionId, String[] targets, byte[] cmd, int len, int timeout) {
        return FAIL;
    }

    public static long native_sendCmdEx(long sessionId, String[] targets, byte[] cmd, int len, int timeout) {
        return FAIL;
    }

    public static long native_sendData(long sessionId, String[] targets, byte[] data, int len, byte[] info, int infoLen, int timeout) {
        return FAIL;
    }

    public static long native_sendFile(long sessionId, String[] targets, String path, byte[] info, int infoLen, int timeout) {
        return FAIL;
    }

    public static long native_FastTransferFile(long sessionId, String target, String path, byte[] info, int infoLen, int timeout) {
        return FAIL;
    }

    public static String native_GetSessionInfo(long sessionId, String key) {
        return null;
    }

    public static long native_getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    public static int native_stop() {
        return FAIL;
    }

    public static int native_addMulticastReceiver(long sessionId, String uid) {
        return FAIL;
    }

    public static boolean native_join() {
        return false;
    }

    public static boolean native_disJoin() {
        return false;
    }

    public static int native_cancel(long sessionId) {
        return FAIL;
    }

    public static int native_pauseSession2(long sessionId) {
        return FAIL;
    }

    public static int native_resumeSession2(long sessionId) {
        return FAIL;
    }

    public static int native_cancelReceive(long sessionId) {
        return FAIL;
    }

    public static int native_startReceiveScreenCast(byte[] target, int len, long wndId, int width, int height, int frameRate) {
        return FAIL;
    }

    public static int native_stopReceivingScreenCast(byte[] target, int len) {
        return FAIL;
    }

    public static long native_startMulticastScreen(long sessionId, String[] targets, int left, int top, int width, int height,
                                                   int targetWidth, int targetHeight, int frameRate) {
        return FAIL;
    }

    public static int native_stopMulticastScreen() {
        return FAIL;
    }

    public static String native_getUserIpById(String uid) {
        return null;
    }

    public static int native_setTurnId(String turnId) {
        return FAIL;
    }

    public static int native_setRegion(int region) {
        return FAIL;
    }
}
