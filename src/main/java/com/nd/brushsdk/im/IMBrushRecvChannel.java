/*
 * Forwards received brush data and width-based reset and flush requests to native code. One shared
 * instance passes each call straight to a static native method with the same arguments, and no
 * state is kept on the Java side.
 */
package com.nd.brushsdk.im;

import com.nd.sdp.imapp.fix.Hack;

public class IMBrushRecvChannel {

    public IMBrushRecvChannel(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    };
    /**
     * Created when the class loads. Because every native method is static, any instance, including
     * one made with the public constructor, calls the same native functions.
     */
    private static IMBrushRecvChannel instance = new IMBrushRecvChannel();
    public static IMBrushRecvChannel getInstance(){
        return instance;
    }
    public void reset(int nWidth) {
        nativeReset(nWidth);
    }

    public void flush(int nWidth) {
        nativeFlush(nWidth);
    }

    public void recvHistoryData(String strSender, byte[] byteBuffer, int nSize, boolean bReset) {
        nativeRecvHistoryData(strSender, byteBuffer, nSize, bReset);
    }

    /**
     * nSize is sent apart from byteBuffer, so the native side receives both the buffer and a
     * length.
     */
    public void recvFrameData(String strSender, byte[] byteBuffer, int nSize) {
        nativeRecvFrameData(strSender, byteBuffer, nSize);
    };

    //native
    private static native void nativeReset(int nWidth);

    private static native void nativeFlush(int nWidth);

    private static native void nativeRecvHistoryData(String strSender, byte[] byteBuffer, int nSize, boolean bReset);

    private static native void nativeRecvFrameData(String strSender, byte[] byteBuffer, int nSize);
}
