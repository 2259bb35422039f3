/*
 * Declares the JNI entry points of the native transfer library and loads that library when the
 * class is initialized. The static block runs JNIInit on first use of the class, so a missing
 * library fails with UnsatisfiedLinkError at that point. Each core method takes the handle
 * returned by Native_AdhocCreateMultidispatchInstance as its first argument.
 */
package com.nd.adhoc.core.api.multidispatch;

import com.nd.sdp.imapp.fix.Hack;

public class AdhocMultidispatchNativeApi {
    public AdhocMultidispatchNativeApi(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static void JNIInit(){
        // On Android this name resolves to libadhoc_multidispatch.so.
        System.loadLibrary("adhoc_multidispatch");
    }

    // 挂载so库
    static {
        JNIInit();
    }


    // Native接口声明
    static native long Native_AdhocCreateMultidispatchInstance();

    /**
     * The send methods return long, while the session-control methods return int.
     */
    static native long Native_AdhocCoreSendData(long cppPointer, long sessionId, String targets[], byte dataToSend[], byte dataInfo[], int timeOut);
    static native long Native_AdhocCoreSendFile(long cppPointer, long sessionId, String targets[], String filePath, byte dataInfo[], int timeOut);
    static native long Native_AdhocCoreFastTransferFile(long cppPointer, long sessionId, String target, String file, byte dataInfo[], int timeOut);
    static native int Native_AdhocCoreAddMulticastReceiver(long cppPointer, long sessionId, String target);
    static native int Native_AdhocCoreSetCachePath(long cppPointer, String path);
    static native int Native_AdhocCorePauseSendSession(long cppPointer, long sessionId);
    static native int Native_AdhocCoreResumeSendSession(long cppPointer, long sessionId);
    static native int Native_AdhocCoreCancelSend(long cppPointer, long sessionId);
    static native int Native_AdhocCoreCancelRecv(long cppPointer, long sessionId, int cause);
}
