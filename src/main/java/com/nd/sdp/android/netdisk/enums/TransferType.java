/*
 * Two transfer directions, upload and download, told apart only by constant identity.
 */
package com.nd.sdp.android.netdisk.enums;

import com.nd.sdp.imapp.fix.Hack;

public enum  TransferType {
    // 上传
    UPLOAD,
    //下载
    DOWNLOAD;

    TransferType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
