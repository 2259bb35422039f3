/*
 * Bridge to the native brushsdk library. The public static wrappers handle process-wide setup:
 * asset manager, rescue mode, plain and room network channels, and feeding received remote bytes
 * back into native code. The protected natives take a model handle from nativeCreateBrushModel and
 * are called directly by same-package classes such as BrushView. The nested interfaces are what
 * native code receives as channel and room-callback objects.
 */
package com.nd.brushsdk;

import android.content.res.AssetManager;
import android.view.MotionEvent;

import com.nd.brushsdk.event.KeyEvent;
import com.nd.brushsdk.event.Result;
import com.nd.brushsdk.event.ToolEvent;

public final class JniBrush {

    public JniBrush() {

    }

    static {
        // Runs when the class is first initialized, so the first use of any JniBrush member loads
        // the library. If the library is missing, that first use fails with UnsatisfiedLinkError.
        System.loadLibrary("brushsdk");
    }

    static public void registerAssetsManager(AssetManager asset) {
        nativeRegisterAssetsManager(asset);
    }

    static public void enterRescueMode() {
        nativeEnterRescueMode();
    }

    static public void exitRescueMode() {
        nativeExitRescueMode();
    }

    static public void registerNetChannel(INetChannel channel) {
        nativeRegisterNetChannel(channel);
    }

    /**
     * Incoming network bytes enter native code here, and outgoing bytes leave through the
     * registered INetChannel.send. The param values and id are passed through unchanged.
     */
    static public void handleRemoteData(byte[] data, int param1, int param2, String id) {
        nativeHandleRemoteData(data, param1, param2, id);
    }

    static public void registerRoomNetChannel(IRoomNetChannel channel) {
        nativeRegisterRoomNetChannel(channel);
    }

    static public void setRoomCallback(IRoomCallback callback) {
        nativeSetRoomCallback(callback);
    }

    /**
     * The room path mirrors handleRemoteData, pairing with the channel from registerRoomNetChannel
     * and the callback from setRoomCallback.
     */
    static public void handleRomteRoomData(byte[] data, int param1, int param2, String id) {
        nativeHandleRemoteRoomData(data, param1, param2, id);
    }

    static private native void nativeEnterRescueMode();

    static private native void nativeExitRescueMode();

    /**
     * protected gives same-package access, which is how BrushView calls these natives. Each takes
     * the handle from nativeCreateBrushModel, and BrushView only calls them while that handle is
     * nonzero.
     */
    static protected native boolean nativeOnMotion(long ptr, MotionEvent event);

    /**
     * The returned long is the model handle for all later per-model calls; it is released by
     * nativeDestroyBrushModel.
     */
    static protected native long nativeCreateBrushModel(int businessId, boolean mIsSync, Object object);

    static protected native void nativeDestroyBrushModel(long ptr);

    static private native void nativeDraw(long ptr, float delta);

    static protected native void nativeInitGL(long ptr, Object object, int devWidth, int devHeight);

    static protected native void nativeUpdateViewSize(long ptr, int width, int height, float scale);

    static protected native void nativeDestroyGL(long ptr);

    static protected native void nativeSetWindowVisible(long ptr, boolean visible);

    static private native void nativeRegisterAssetsManager(Object object);

    static protected native void nativePostToolEvent(long ptr, ToolEvent event);

    static protected native Result nativeSendEventObtainResult(long ptr, ToolEvent event);

    static protected native void nativeSetIsServer(long ptr, boolean isServer);

    static protected native void nativeStartNetworkSync(long ptr, int type);

    static protected native void nativePostKeyEvent(long ptr, KeyEvent event);

    static private native void nativeRegisterNetChannel(Object object);

    static private native void nativeHandleRemoteData(byte[] data, int param1, int param2, String id);

    static private native void nativeRegisterRoomNetChannel(Object object);

    static private native void nativeSetRoomCallback(Object callback);

    static private native void nativeHandleRemoteRoomData(byte[] data, int param1, int param2, String id);

    /**
     * The instance passed to registerNetChannel receives outgoing data as a destination string and
     * a byte array.
     */
    public interface INetChannel {
        public void send(String to, byte[] data);
    }

    public interface IRoomNetChannel {
        public void send(String room, byte[] data);

        public void connectServer(String ip, int port, String room, String user);
    }

    public interface IRoomCallback {
        public void onRegister(int seatCode);

        public void onError(int errorCode, String erroMsg, String errorTitle);
    }
}
