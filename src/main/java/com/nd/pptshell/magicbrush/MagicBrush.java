/*
 * Java side of the native magicbrush library: it loads the library once, registers named in-memory
 * resources, passes incoming remote data into native code, and relays native outgoing data to a
 * single static SendChannel. The static block loads the library before any native method can be
 * bound. The protected native methods form the per-instance brush API. Remote traffic flows in
 * through handleRemoteData and out through callbackFromNative to whichever channel was set last.
 */
package com.nd.pptshell.magicbrush;

import com.nd.brushsdk.IBrushErrorCallback;
import com.nd.brushsdk.IBrushStateCallback;

import android.content.Context;

public class MagicBrush {

    /**
     * Guards System.loadLibrary with a synchronized flag, so the library is loaded at most once
     * per process even if load is called repeatedly or from several threads.
     */
    static public class NativeLibLoader {
        private static boolean done = false;
        protected static synchronized void load() {
            if (!done) {
                System.loadLibrary("magicbrush");
                done = true;
            }
        }
    }

    static {
        // Runs when MagicBrush is first initialized, so the library is loaded before any of its
        // native methods is invoked.
        NativeLibLoader.load();
    }

    /**
     * Receives outbound bytes for a client id; one instance is held statically and shared by every
     * brush.
     */
    public interface SendChannel {
        void send(String clientId, byte[] data);
    }

    /**
     * Hands a named resource buffer and its length to native code; MagicHelper fills the buffer
     * from an asset or a file.
     */
    public static void Load(String name,byte[] mem,int memLen){
        nativeLoadWithMem(name,mem,memLen);
    }

    public static boolean isLoad(String name) {
        return nativeMemIsLoad(name);
    }

    /**
     * Single process-wide channel: setting it replaces any previous one, and setting null stops
     * outgoing delivery.
     */
    private static SendChannel sSendChannel;
    public static void setSendChannel(SendChannel sendChannel) {
        sSendChannel = sendChannel;
    }

    private static final native void nativeLoadWithMem(String name,byte[] mem,int memLen);
    private static final native void nativeHandleRemoteData(byte[] data, int offset, int len, String deviceId);
    private static final native boolean nativeMemIsLoad(String name);
    /**
     * Passes the slice of data that starts at offset and has length len, tagged with the sending
     * device id, into native handling.
     */
    public static final void handleRemoteData(byte[] data, int offset, int len, String deviceId){
        nativeHandleRemoteData(data, offset, len, deviceId);
    }

    /**
     * Toggles, in native code, whether outgoing data may be sent.
     */
    public final  void setSendChannelState(boolean canSend){
        nativeSetSendChannelState(canSend);
    }

    /**
     * Named for calls from native code. When no channel is set, the data is dropped rather than
     * kept.
     */
    private static void callbackFromNative(String clientID, byte[] data) {
        if (sSendChannel != null) {
            sSendChannel.send(clientID, data);
        }
    }

    public static synchronized void init(Context context) {

    }

    protected native int nativeCreateMagicBrush(final int magicId);
    protected native void nativeInit();

    protected native void nativeUpdateViewSize(float width, float height, float ratio);
    protected native void nativeSetWindowSize(float width, float height);
    protected native void nativeSetWindowPosition(float x, float y);

    /**
     * action takes one of the BRUSH_ constants below, where cancel is 4 rather than 3;
     * MagicSurfaceView maps MotionEvent actions onto them.
     */
    protected native void nativeOnMotion(final int action, final float x, final float y);
    protected native void nativeOnMotionEx(final float[][] points);

    protected native void nativeSetBrushMode(final int type);
    protected native void nativeSetStrokeWidth(final int index);
    protected native void nativeSetStrokeColor(final int index);
    protected native void nativeSetLightWidth(final int index);
    protected native void nativeSetLightColor(final int index);

    protected native void nativeSetLightBgWidth(final int index);
    protected native void nativeSetLightBgColor(final int index);
    protected native void nativeSetParticleColor(final int index);
    protected native void nativeSetSmileSize(final int index);

    protected native void nativeSetEraserWidth(final int index);
    protected native void nativeSetViewScaleType(final int type);
    protected native void nativeSetViewScale(final float viewScale);
    protected native float nativeGetViewScale();

    protected native void nativeClean();
    protected native void nativeUndo();
    protected native void nativeRedo();
    protected native boolean nativeCanClean();
    protected native boolean nativeCanUndo();
    protected native boolean nativeCanRedo();

    protected native void nativeDraw(final float dt);
    protected native void nativeUseMagicBrush(final int magicId);
    protected native void nativeDestroyMagicBrush(final int magicId);

    protected native void nativeRefresh();

    protected native int nativeGetLineCount();

    protected native int nativeGetCurPageNo();
    protected native int nativeGetPageCount();
    protected native boolean nativeInsertPage(int No);
    protected native boolean nativeDelPage(int No);
    protected native boolean nativeGoPage(int No);

    protected native void nativeSetWindowRotate(float degree);

    protected native void nativeSetBrushStateCallback(IBrushStateCallback callback);

    protected native void nativeSetBrushErrorCallback(IBrushErrorCallback callback);
    protected native void nativeSetWindowsCallback(IWindowCallback callback);

    protected native void nativeSavePng(String filepath, IBrushErrorCallback callback);
    protected native void nativeSavePageImage(int pageNo, String filepath, int type, IBrushErrorCallback callback);
    /**
     * Unlike nativeSavePng and nativeSavePageImage, these file calls return an int code instead of
     * taking a callback.
     */
    protected native int nativeSaveOperateHistory(String str);
    protected native int nativeOpenOperateHistory(String str);
    protected native int nativeSaveProject(String filepath);
    protected native int nativeOpenProject(String filepath);
    protected native void nativeSetSendChannelState(boolean canSend);
    protected native int nativeSetCurrentBackground(String filepath);

    /**
     * brush down
     */
    public static final int BRUSH_DOWN = 0;
    /**
     * brush up
     */
    public static final int BRUSH_UP = 1;
    /**
     * brush move
     */
    public static final int BRUSH_MOVE = 2;
    /**
     * brush cancel
     */
    public static final int BRUSH_CANCEL = 4;
}
