/*
 * Turns a PC push about downloading a file by URL into a sticky EventBus event. The padding holds
 * a 4-byte order key followed by UTF-8 JSON. The key picks the event class, Gson parses the JSON
 * into that class, and the result is posted sticky. If decoding or parsing fails, nothing is
 * posted.
 */
package com.nd.pptshell.order.helper.handle.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.pptshell.event.FilePcDownloadByUrlCompleteEvent;
import com.nd.pptshell.event.FilePcDownloadByUrlErrorEvent;
import com.nd.pptshell.event.FilePcDownloadByUrlProgressEvent;
import com.nd.pptshell.event.FilePcDownloadByUrlStartEvent;
import com.nd.pptshell.order.PPTShellDownloadFileByUrlOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.ByteUtil;

import org.greenrobot.eventbus.EventBus;

public class HandleDownloadFileByHelper extends AHandleHelper {

    private String TAG = HandleDownloadFileByHelper.class.getSimpleName();
    /**
     * Created on the first parse and reused for later messages handled by this instance.
     */
    private Gson mGson;

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] byteArray = msgHeader.getPadding();
        int key = ByteUtil.byte2Int(byteArray, 0);
        PPTShellDownloadFileByUrlOrder order = PPTShellDownloadFileByUrlOrder.match(key);
        String json;
        try {
            // 去掉byte后面没用的byte
            json = new String(byteArray, 4, byteArray.length - 4, "UTF-8");
            // Drops anything after the last closing brace. If there is no brace, lastIndexOf gives
            // -1 and the result is an empty string, which parseJson turns into null, so no event
            // is posted.
            json = json.substring(0, json.lastIndexOf("}") + 1);
        } catch (Exception e) {
            json = "";
        }
        switch (order) {
            case START_RESPONSE:
                dispatchEvent(json, FilePcDownloadByUrlStartEvent.class);
                break;
            case PROGRESS_RESPONSE:
                dispatchEvent(json, FilePcDownloadByUrlProgressEvent.class);
                break;
            case END_RESPONSE:
                dispatchEvent(json, FilePcDownloadByUrlCompleteEvent.class);
                break;
            case ERROR_RESPONSE:
                dispatchEvent(json, FilePcDownloadByUrlErrorEvent.class);
                break;
        }
    }

    /**
     * 解析并派发事件
     */
    private <T> void dispatchEvent(String json, Class<T> clazz) {
        T event = parseJson(json, clazz);
        dispatchEvent(event);
    }

    /**
     * 派发事件
     */
    private void dispatchEvent(Object event) {
        if (event != null) {
            // Sticky posting keeps the latest event of each class, so a subscriber that registers
            // after the message arrives still receives it.
            EventBus.getDefault().postSticky(event);
        }
    }

    /**
     * 转换为实体
     */
    private <T> T parseJson(String json, Class<T> clazz) {
        T t = null;
        if (!TextUtils.isEmpty(json) && clazz != null) {
            if (mGson == null) {
                mGson = new Gson();
            }
            try {
                t = mGson.fromJson(json, clazz);
            } catch (Exception e) {
            }
        }
        return t;
    }
}
