/*
 * Holds process-wide static state: PC identity, slide paths and page numbers, launch flags, the PC
 * version and the active connection. The connection accessors forward to currentConnection and
 * fall back to NONE or false while it is null. waitUI, UIInited and resetUIInited form a handshake
 * on one lock, which lets a thread hold off until the UI reports ready. isSupportFunctionForPc
 * checks one feature bit in the PC's tool version.
 */
package com.nd.pptshell.global;

import android.graphics.Bitmap;

import com.nd.pptshell.bean.ConnectFailedType;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.socket.ConnectStatus;
import com.nd.pptshell.socket.Connection;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.socket.connection.ProtoVersion;
import com.nd.pptshell.util.Log;

public class GlobalParams {

    public static String pcName;
    /**
     * The user the PC is signed in as (from the PC's logon info); empty while unknown.
     */
    public static String pcUserId;

    public static String pptFileName;
    public static String pptSlidePath;
    public static String pptHDSlidePath;

    /**
     * This is null when there is no connection. Every accessor below checks it before use.
     */
    public static Connection currentConnection;

    public static Bitmap showingBitmap;
    public static Bitmap showingNextBitmap;

    //ppt信息
    public static int pptTotalPageNum;
    public static int showingThumbPageNum;
    public static int pptCurPageNum;

    public static boolean isSupportShortcutLaser = false;
    public static boolean fromOtherAppLaunch = false;
    public static boolean fromShortCutLaunch = false;
    public static boolean connectAgain = false;

    public static ConnectFailedType connectFailedType;// 连接失败原因

    public static String userAvatar;

    public static boolean isSchemaSetup = false;

    public static VersionInfo PCVersion;
    public static boolean isFirstEntry = false;
    /**
     * Whether the app asks for sign-in before use (the China version, ForceLoginHelper).
     */
    public static boolean isForceLogin = false;

    public static float pptScale;
    public static float xCenter;
    public static float yCenter;

    private static final String Tag = "GlobalParams";



    public static ProtoVersion getProtoVersion() {
        if (currentConnection == null) {
            return ProtoVersion.NONE;
        }
        else {
            return currentConnection.getProtoVersion();
        }
    }

    public static ConnectionType getConnectionType() {
        if (currentConnection == null) {
            return ConnectionType.NONE;
        }
        else {
            return currentConnection.getConnectionType();
        }
    }

    public static boolean isConnected() {
        // Connected means a connection object exists and its status is exactly CONNECTED; any
        // other status counts as not connected.
        return currentConnection != null && currentConnection.getConnectStatus() == ConnectStatus.CONNECTED;
    }

    public static void disconnectConnection(boolean isSendExitClient) {
        if (currentConnection != null) {
            currentConnection.disconnect(isSendExitClient);
        }
    }

    public static Connection getConnection() {
        return currentConnection;
    }

    public static boolean isRegister2Server() {
        if (currentConnection == null) {
            return false;
        }
        else {
            return currentConnection.isRegister2Server();
        }
    }

    /**
     * The lock guards isUIInited. Because the flag is kept and not just notified, a UIInited that
     * happens before waitUI is not lost.
     */
    private static final Object UIInitedLock = new Object();
    private static boolean isUIInited = false;

    /**
     * Blocks the calling thread for at most 4000 ms or until UIInited notifies, whichever comes
     * first. Returns at once when UIInited was called since the last reset.
     */
    public static void waitUI() {
        Log.i(Tag, "收到上线成功，开始等待UI初始化");

        try {
            synchronized (UIInitedLock) {
                if (!isUIInited) {
                    // This is a single timed wait, not a loop, so a timeout, a notify or a
                    // spurious wakeup all return the same way. The caller cannot tell whether the
                    // UI is actually ready. An interrupt is logged and swallowed.
                    UIInitedLock.wait(4000);
                }
            }
        } catch (Exception e) {
            Log.i(Tag, "命令队列等待UI初始化完成的锁，发生异常", e);
        }
    }

    /**
     * Forgets an UIInited of an earlier connection, so the next waitUI waits for this one's UI.
     */
    public static void resetUIInited() {
        synchronized (UIInitedLock) {
            isUIInited = false;
        }
    }

    public static void UIInited() {
        try {
            synchronized (UIInitedLock) {
                // Setting the flag before notifyAll makes any later waitUI return at once until
                // resetUIInited clears it.
                isUIInited = true;
                UIInitedLock.notifyAll();
            }
        } catch (Exception e) {}
    }


    public static boolean isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION position) {
        if(PCVersion != null) {
            // The binary position is 1-based, so the shift is one less. For example, position 3
            // gives shift 2 and mask 4; a tool version of 6 (binary 110) gives 4 & 6 = 4, which
            // means supported.
            int maskShifBit = position.getBinaryPos() - 1;// 获取功能对应版本mask位数-从0开始
            int toolVersion = PCVersion.getToolVersion();

            // A null PCVersion or a zero or negative tool version counts as supporting nothing and
            // returns false.
            if (toolVersion > 0) {
                int result = (1 << maskShifBit) & toolVersion; // 检查位

                if (result > 0) {
                    return true;
                }else{
                    return false;
                }

            }

        }

        return false;
    }
}
