/*
 * Turns timer control messages from the socket into sticky EventBus events, and keeps
 * TimerDataCache in step for type switches, minimize and restore, and moves. handle reads a 4-byte
 * order code at the start of the body and maps it to a PPTShellTimerOrder. Depending on the order,
 * it builds an event directly, parses the JSON that follows the code through getStringParams and
 * parseJson, or reads two floats. Every event goes out through dispatchEvent, which skips nulls,
 * so a payload that fails to parse is dropped quietly. Any exception while handling is printed and
 * the message is ignored.
 */
package com.nd.pptshell.order.helper.handle.impl;

import android.graphics.PointF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.pptshell.clock.TimerFactory;
import com.nd.pptshell.clock.data.TimerDataCache;
import com.nd.pptshell.clock.event.TimerCloseEvent;
import com.nd.pptshell.clock.event.TimerMinEvent;
import com.nd.pptshell.clock.event.TimerMoveEvent;
import com.nd.pptshell.clock.event.TimerOpenEvent;
import com.nd.pptshell.clock.event.TimerRestoreEvent;
import com.nd.pptshell.clock.event.TimerSetUpEvent;
import com.nd.pptshell.clock.event.TimerStateEvent;
import com.nd.pptshell.clock.event.TimerSwitchEvent;
import com.nd.pptshell.clock.event.TimerSyncValueEvent;
import com.nd.pptshell.order.PPTShellTimerOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.ByteUtil;

import org.greenrobot.eventbus.EventBus;

public class HandleTimerHelperV2 extends AHandleHelper {

    /**
     * Created lazily on the first non-empty parse and reused for later ones.
     */
    private Gson mGson;


    public HandleTimerHelperV2() {
        TimerFactory.reset();
    }

    @Override
    public void handle(MsgHeader msgHeader) {
        try {
            byte[] bodyArr = msgHeader.getPadding();
            // The order code fills bytes 0 to 3, so every payload read below starts at offset 4.
            int orderType = ByteUtil.byte2Int(bodyArr, 0);
            PPTShellTimerOrder order = PPTShellTimerOrder.match(orderType);

            switch (order) {
                case TICK_TIMER_OPEN:
                    dispatchEvent(new TimerOpenEvent());
                    break;

                case TICK_TIMER_SWITCH:
                    // The type is cached before posting, so code reading TimerDataCache on receipt
                    // sees the new type; if the JSON does not parse, reading type throws and the
                    // outer catch drops the message.
                    TimerSwitchEvent tickTimerSwitchEvent = parseJson(getStringParams(bodyArr), TimerSwitchEvent.class);
                    TimerDataCache.setTimerType(tickTimerSwitchEvent.type);
                    dispatchEvent(tickTimerSwitchEvent);
                    break;

                // 倒计时同步数据
                case TICK_TIMER_SET_UP:
                    dispatchEvent(getStringParams(bodyArr), TimerSetUpEvent.class);
                    break;

                // 秒表同步数据
                case TICK_TIMER_SYN_VALUE:
                    dispatchEvent(getStringParams(bodyArr), TimerSyncValueEvent.class);
                    break;

                case TICK_TIMER_START:
                    // The state from the JSON is always overwritten by a fixed code per order: 2
                    // start, 3 pause, 4 resume, 5 reset.
                    TimerStateEvent startEvent = parseJson(getStringParams(bodyArr), TimerStateEvent.class);
                    startEvent.state = 2;
                    dispatchEvent(startEvent);
                    break;

                case TICK_TIMER_PAUSE:
                    TimerStateEvent pauseEvent = parseJson(getStringParams(bodyArr), TimerStateEvent.class);
                    pauseEvent.state = 3;
                    dispatchEvent(pauseEvent);
                    break;

                case TICK_TIMER_RESUME:
                    TimerStateEvent resumeEvent = parseJson(getStringParams(bodyArr), TimerStateEvent.class);
                    resumeEvent.state = 4;
                    dispatchEvent(resumeEvent);
                    break;

                case TICK_TIMER_RESET:
                    TimerStateEvent resetEvent = parseJson(getStringParams(bodyArr), TimerStateEvent.class);
                    resetEvent.state = 5;
                    dispatchEvent(resetEvent);
                    break;

                case TICK_TIMER_CLOSE:
                    dispatchEvent(new TimerCloseEvent(true));
                    break;

                case TICK_TIMER_MIN:
                    // The minimized flag is cached before the event is posted, the same ordering
                    // that restore uses below.
                    TimerDataCache.setIsMinimized(true);
                    dispatchEvent(new TimerMinEvent());
                    break;

                case TICK_TIMER_RESTORE:
                    TimerDataCache.setIsMinimized(false);
                    dispatchEvent(new TimerRestoreEvent());
                    break;

                case TICK_TIMER_MOVE:
                    TimerMoveEvent timerMoveEvent = new TimerMoveEvent();
                    // Move bodies carry two floats at offsets 4 and 8 after the code, so the body
                    // needs at least 12 bytes or the read throws and the outer catch drops the
                    // message.
                    timerMoveEvent.x = ByteUtil.byte2Float(bodyArr, 4);
                    timerMoveEvent.y = ByteUtil.byte2Float(bodyArr, 8);
                    TimerDataCache.setTimerFloatButtonPosition(new PointF(timerMoveEvent.x, timerMoveEvent.y));
                    dispatchEvent(timerMoveEvent);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取字符json串
     *
     * @param padding
     * @return
     */
    private String getStringParams(byte[] padding) {
        // Decodes the bytes after the 4-byte code as UTF-8, then cuts everything after the last
        // '}' so trailing bytes are dropped; with no '}', lastIndexOf gives -1 and substring(0, 0)
        // yields "", and any decode error also leaves "", which parseJson turns into null.
        String json = "";
        try {
            int startPos = 4;
            json = new String(padding, startPos, (padding.length - startPos), "UTF-8");
            json = json.substring(0, json.lastIndexOf("}") + 1);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * dispatch event
     *
     * @param json   json string
     * @param tClass class
     * @param <T>    T
     */
    private <T> void dispatchEvent(String json, Class<T> tClass) {
        // Parse and post in one step; a null parse result means nothing is posted.
        T event = parseJson(json, tClass);
        dispatchEvent(event);
    }

    private void dispatchEvent(Object obj) {
        if (obj != null) {
            // Sticky posting keeps the latest event of each class, so subscribers that register
            // after the message arrived still receive the current timer state.
            EventBus.getDefault().postSticky(obj);
        }
    }

    /**
     * parse json
     *
     * @param json   json string
     * @param tClass class
     * @param <T>    T
     * @return T
     */
    private <T> T parseJson(String json, Class<T> tClass) {
        T object = null;
        // An empty string or a null class returns null without creating Gson, and a parse failure
        // is swallowed and also returns null.
        if (!TextUtils.isEmpty(json) && tClass != null) {
            if (mGson == null) {
                mGson = new Gson();
            }
            try {
                object = mGson.fromJson(json, tClass);
            } catch (Exception e) {
            }
        }
        return object;
    }

}
