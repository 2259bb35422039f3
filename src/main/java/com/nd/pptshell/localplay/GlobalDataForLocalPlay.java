/*
 * Holds process-wide static state for local playback: the active Connection, slide paths and page
 * numbers, the bitmaps on screen, the PC's version info and the zoom center and scale. The
 * connection queries fall back to NONE or false while no connection is set. A wait/notify pair on
 * a private lock lets one thread block until the UI reports it is ready. A bit test on the PC tool
 * version decides whether a feature is supported.
 */
package com.nd.pptshell.localplay;

import android.graphics.Bitmap;

import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.socket.ConnectStatus;
import com.nd.pptshell.socket.Connection;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.socket.connection.ProtoVersion;
import com.nd.pptshell.util.Log;

public class GlobalDataForLocalPlay {

    /**
     * Shared by every caller; null means there is no connection, which each accessor below checks
     * before delegating.
     */
    public static Connection currentConnection;
    private static final String Tag = "GlobalParams";
    public static String pptSlidePath;//ppt的存放路径
    public static String userAvatar;
    public static String pptFileName;//ppt的文件名字
    public static String pptHDSlidePath;//高清大图路径
    public static int pptCurPageNum;//当前页码
    public static int pptTotalPageNum;//总页码
    public static Bitmap showingBitmap;//当前显示的图片bitmap
    public static Bitmap showingNextBitmap;//下一页图片bitmap
    public static VersionInfo PCVersion;//从PC获取的版本信息
    public static boolean isSupportShortcutLaser = false;  //判断pc是否支持快捷键显示激光笔
    public static boolean fromOtherAppLaunch = false; // 是否由第三方应用进入

    public static boolean fromShortCutLaunch = false; //get the flag to see if it is  launched by shortcut
    public static boolean connectAgain = false;  //重新连接
    public static float xCenter; //中心点 X 坐标
    public static float yCenter; //中心点 Y 坐标
    public static float pptScale;       //放大缩小的倍数

    public static ProtoVersion getProtoVersion(){
        if(currentConnection == null)
            return ProtoVersion.NONE;

        return currentConnection.getProtoVersion();
    }

    public static ConnectionType getConnectionType() {
        if(currentConnection == null)
            return ConnectionType.NONE;

        return currentConnection.getConnectionType();
    }

    public static boolean isConnected(){

        if(currentConnection != null ){
            return currentConnection.getConnectStatus() == ConnectStatus.CONNECTED;
        }
        return false;
    }


    public static void disconnectConnection(boolean closeByUser){
        if(currentConnection!=null){
            currentConnection.disconnect(closeByUser);
        }
    }

    public static Connection getConnection(){
        return currentConnection;
    }

    public static boolean isRegister2Server(){
        if(currentConnection == null)
            return false;
        return currentConnection.isRegister2Server();
    }

    private static final Object UIInitedLock = new Object();

    /**
     * Blocks for at most 4000 ms, returning early only if UIInited runs notifyAll while this
     * thread is waiting; a notify sent before the wait starts is not remembered, so the wait then
     * lasts the full 4 seconds.
     */
    public static void waitUI(){
        Log.i(Tag, "收到上线成功，开始等待UI初始化");
        try{
            synchronized(UIInitedLock){
                UIInitedLock.wait(4000);
            }
        }catch(Exception e){
            Log.i(Tag,"命令队列等待UI初始化完成的锁，发生异常",e);
        }
    }

    /**
     * Wakes every thread currently blocked in waitUI; with no waiter it does nothing.
     */
    public static void UIInited(){
        try{
            synchronized(UIInitedLock){
                UIInitedLock.notifyAll();
            }
        }catch(Exception e){}
    }


    /**
     * 判断当前PC端版本是否支持某项功能
     *
     * @param versionPos 每项功能对应的位置
     * @return true 为支持, false 为不支持
     */
    public static boolean isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION versionPos) {

        boolean isSupport = false;

        if (PCVersion == null)
            return isSupport;

        // The tool version is a bit set in which each feature owns one bit.
        int version = PCVersion.getToolVersion();

        // A version of zero or below reports every feature as unsupported.
        if (version > 0) {

            // Binary positions are 1-based, so position 3 tests mask 1 << 2 = 4; version 5 (binary
            // 101) & 4 = 4, which is supported.
            int id = version & (1 << (versionPos.getBinaryPos() - 1));

            isSupport = !(id <= 0);
        }

        return isSupport;
    }

}
