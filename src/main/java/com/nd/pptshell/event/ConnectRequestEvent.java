/*
 * Asks for a connection for a purpose named by an int request code, the same kind of int that
 * ConnectRequestCancelEvent and ConnectRequestSuccessEvent carry.
 */
package com.nd.pptshell.event;

import android.support.annotation.IntDef;

import com.nd.sdp.imapp.fix.Hack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/***
 * 连接请求
 */

public class ConnectRequestEvent extends BaseEvent {
    /**
     * The codes fall into groups by hundreds: 1001 to 1003 for common actions, 1101 for text
     * recognition and 1201 for local file playback.
     */
    public static final int REQUEST_COM_OPEN_TOOL = 1001;//公用打开小工具，PPT 等
    public static final int REQUEST_COM_RE_CONNECT = 1002;//通用重连
    public static final int REQUEST_COM_CONNECT = 1003;//通用连接
    public static final int REQUEST_OCR_INSERT_TEXT = 1101;//识别文字到ppt
    public static final int REQUEST_LOCAL_PLAY_TRANSFER_FILE = 1201;//本地选择文件并投屏播放
    /**
     * RequestCode has SOURCE retention, so it only guides lint checks and is absent at runtime;
     * the constructor parameter is not annotated, so any int is accepted.
     */
    @IntDef( { REQUEST_COM_OPEN_TOOL,
            REQUEST_COM_RE_CONNECT,
            REQUEST_COM_CONNECT,
            REQUEST_OCR_INSERT_TEXT,
            REQUEST_LOCAL_PLAY_TRANSFER_FILE,
    } )
    @Retention( RetentionPolicy.SOURCE )
    public @interface RequestCode {
    }

    /**
     * Fixed at construction; no setter exists.
     */
    private int requestCode;

    public ConnectRequestEvent(int requestCode) {
        this.requestCode = requestCode;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getRequestCode() {
        return requestCode;
    }

}
