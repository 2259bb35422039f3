/*
 * Decodes media-control messages from the PC and republishes them as sticky EventBus events.
 * handle reads the int command code and the trailing UTF-8 JSON text. For commands that carry
 * data, it parses the JSON into the matching event class through parseJson, while the full-screen,
 * normal-screen and rotate commands post new empty events. Events are posted sticky, so a
 * subscriber that registers later still receives the latest one of each type. Unparseable or empty
 * JSON yields no event at all.
 */
package com.nd.pptshell.order.helper.handle.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.pptshell.event.MediaControlAdjustSystemVolumeEvent;
import com.nd.pptshell.event.MediaControlAdjustVolumeEvent;
import com.nd.pptshell.event.MediaControlFullScreenEvent;
import com.nd.pptshell.event.MediaControlNormalScreenEvent;
import com.nd.pptshell.event.MediaControlPauseEvent;
import com.nd.pptshell.event.MediaControlPlayEvent;
import com.nd.pptshell.event.MediaControlResumeEvent;
import com.nd.pptshell.event.MediaControlRotateEvent;
import com.nd.pptshell.event.MediaControlSeekToEvent;
import com.nd.pptshell.event.MediaControlStopEvent;
import com.nd.pptshell.event.MediaControlSyncInfoEvent;
import com.nd.pptshell.order.PPTShellMediaControlOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.ByteUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * MediaControl处理
 *
 */
public class HandleMediaControlHelper extends AHandleHelper {

    private String TAG = HandleMediaControlHelper.class.getSimpleName();

    /**
     * Created lazily on the first parse and reused for later messages.
     */
    private Gson mGson;

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        int code = ByteUtil.byte2Int(padding, 0);
        PPTShellMediaControlOrder order = PPTShellMediaControlOrder.match(code);
        String jsonStr = "";
        try {
            // If the padding is shorter than 4 bytes the String constructor throws, and the catch
            // leaves the JSON empty.
            jsonStr = new String(padding, 4, padding.length - 4, "UTF-8");
            if (!TextUtils.isEmpty(jsonStr)) {
                // Cuts everything after the last closing brace, such as trailing zero bytes; text
                // with no '}' becomes empty, since lastIndexOf returns -1 and substring(0, 0) is
                // used.
                jsonStr = jsonStr.substring(0, jsonStr.lastIndexOf("}") + 1);
            }
        } catch (Exception e) {
            jsonStr = "";
        }

        switch (order) {
            case PVMO_RESOURCE_INFO:
                dispatchEvent(jsonStr, MediaControlSyncInfoEvent.class);
                break;
            case PVMO_PLAY:
                dispatchEvent(jsonStr, MediaControlPlayEvent.class);
                break;
            case PVMO_PAUSE:
                dispatchEvent(jsonStr, MediaControlPauseEvent.class);
                break;
            case PVMO_RESUME:
                dispatchEvent(jsonStr, MediaControlResumeEvent.class);
                break;
            case PVMO_STOP:
                dispatchEvent(jsonStr, MediaControlStopEvent.class);
                break;
            // These three commands ignore the JSON and post an event with no payload.
            case PVMO_FULLSCREEN:
                dispatchEvent(new MediaControlFullScreenEvent());
                break;
            case PVMO_NORMALSCREEN:
                dispatchEvent(new MediaControlNormalScreenEvent());
                break;
            case PVMO_ROTATE:
                dispatchEvent(new MediaControlRotateEvent());
                break;
            case PVMO_CURRENT_POS:
                dispatchEvent(jsonStr, MediaControlSeekToEvent.class);
                break;
            case PVMO_ADJUST_VOLUME:
                dispatchEvent(jsonStr, MediaControlAdjustVolumeEvent.class);
                break;
            case PVMO_RESOPONE_SYSEM_VOLUME:
                dispatchEvent(jsonStr, MediaControlAdjustSystemVolumeEvent.class);
                break;
            default:
                break;

        }
    }

    /**
     * A null result from parseJson is passed on and filtered out by the Object overload.
     */
    private <T> void dispatchEvent(String jsonStr, Class<T> clazz) {
        T event = parseJson(jsonStr, clazz);
        dispatchEvent(event);
    }

    private void dispatchEvent(Object event) {
        if (event != null) {
            EventBus.getDefault().postSticky(event);
        }
    }

    private <T> T parseJson(String jsonStr, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonStr) || clazz == null) {
            return null;
        }
        if (mGson == null) {
            mGson = new Gson();
        }

        // Malformed JSON is swallowed here and returns null, so that message simply posts nothing.
        try {
            return mGson.fromJson(jsonStr, clazz);
        } catch (Exception e) {
        }
        return null;
    }
}
