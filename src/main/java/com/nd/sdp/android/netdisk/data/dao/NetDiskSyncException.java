/*
 * An exception for upload and sync failures that carries a byte code, such as ERROR_UN_KNOW or
 * ERROR_OUT_OF_FREE_SPACE, readable through getCode.
 */
package com.nd.sdp.android.netdisk.data.dao;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 上传/同步错误返回异常
 */
public class NetDiskSyncException extends Exception {

    public static final byte ERROR_UN_KNOW = 0x00; // 未知异常
    public static final byte ERROR_OUT_OF_FREE_SPACE = 0x01; // 网络硬盘剩余可用空间不足
    private byte mCode;

    public NetDiskSyncException(byte code, String message) {
        super(message);
        mCode = code;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The message comes from the cause, since Exception(Throwable) uses the cause's toString().
     */
    public NetDiskSyncException(byte code, Throwable throwable) {
        super(throwable);
        mCode = code;
    }

    public byte getCode() {
        return mCode;
    }
}
