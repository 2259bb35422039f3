/*
 * Loads the adhoc_screencast native library once, when the class is first used, and declares the
 * native entry points. The instance, send and definition methods are package-private and reached
 * only through AdhocScreencastApi, which passes them its cppPointer handle. The NV21 rotation and
 * format conversion methods get public static wrappers that pass every argument through unchanged,
 * with the NV21 input buffer and length followed by an output buffer, its length and the frame
 * size.
 */
package com.nd.adhoc.core.api.screencast;

import com.nd.sdp.imapp.fix.Hack;

public class AdhocScreencastNativeApi {
    
    static {
      JNIInit();
  }

    public AdhocScreencastNativeApi() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    private static void JNIInit()
    {    
       // If the library cannot be loaded, the error surfaces during class initialisation, before
       // any native method can run.
       System.loadLibrary("adhoc_screencast");
    }    

    static native long Native_AdhocCreateScreencastInstance();
    /**
     * AdhocScreencastApi passes the handle, the frame buffer and its byte count in these three
     * slots and returns the native result.
     */
    static native long Native_AdhocSendScreenVideoStream(long nnp_pointer, byte iuid[], int voffset);
    static native int Native_AdhocModifyScreenCastDefinition(long nnp_pointer, int def_level);
    
    static native void Native_NV21Rotate180CW(byte nv21bytes[], int nvlen, byte i420bytes[], int i420len, int width, int height);
    static native void Native_NV21Rotate90CCW(byte nv21bytes[], int nvlen, byte i420bytes[], int i420len, int width, int height);
    static native void Native_NV21Rotate90CW(byte nv21bytes[], int nvlen, byte i420bytes[], int i420len, int width, int height);
    
    static native void Native_NV21toYUV420SemiPlanar(byte nv21bytes[], int nvlen, byte i420bytes[], int i420len, int width, int height);
    static native void Native_NV21toI420Planar(byte nv21bytes[], int nvlen, byte i420bytes[], int i420len, int width, int height);

    public static void NV21Rotate180CW(byte nv21bytes[], int nvlen, byte i420bytes[], int i420len, int width, int height) {
        AdhocScreencastNativeApi.Native_NV21Rotate180CW(nv21bytes, nvlen, i420bytes, i420len, width, height);
    }
    public static void NV21Rotate90CCW(byte nv21bytes[], int nvlen, byte i420bytes[], int i420len, int width, int height) {
        AdhocScreencastNativeApi.Native_NV21Rotate90CCW(nv21bytes, nvlen, i420bytes, i420len, width, height);
    }
    public static void NV21Rotate90CW(byte nv21bytes[], int nvlen, byte i420bytes[], int i420len, int width, int height) {
        AdhocScreencastNativeApi.Native_NV21Rotate90CW(nv21bytes, nvlen, i420bytes, i420len, width, height);
    }
    public static void NV21toYUV420SemiPlanar(byte nv21bytes[], int nvlen, byte i420bytes[], int i420len, int width, int height) {
        AdhocScreencastNativeApi.Native_NV21toYUV420SemiPlanar(nv21bytes, nvlen, i420bytes, i420len, width, height);
    }
    public static void NV21toI420Planar(byte nv21bytes[], int nvlen, byte i420bytes[], int i420len, int width, int height) {
        AdhocScreencastNativeApi.Native_NV21toI420Planar(nv21bytes, nvlen, i420bytes, i420len, width, height);
    }    
}
