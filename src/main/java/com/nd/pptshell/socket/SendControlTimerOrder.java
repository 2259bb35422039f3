/*
 * Sends countdown/stopwatch timer commands to the PC under major ACTION_CONTROL and minor
 * CONTROL_M2P_TICK_TIMER. Each public method picks a PPTShellTimerOrder value and routes through
 * one of two private helpers. Open, close, minimize and restore send no body. Switch, set-up,
 * start, pause, resume and reset send a zero-terminated JSON object. Move sends 8 bytes of floats.
 * Every public method catches and prints its own exceptions, so callers never see a failure.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellTimerOrder;
import com.nd.pptshell.util.ByteUtil;
import com.nd.sdp.imapp.fix.Hack;

import org.json.JSONObject;

public class SendControlTimerOrder extends BaseSendOrderHelper {

    public SendControlTimerOrder(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A null payload selects the header-only wrap overload rather than wrapping an empty body, so
     * commands without parameters carry no body at all.
     */
    private void sendBytesParams(int action, byte[] payload) {
        int majorCmd = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int commandCmd = PPTShellControlOrder.CONTROL_M2P_TICK_TIMER.ordinal();
        MsgHeader msgHeader;
        if (payload != null) {
            msgHeader = WrapData.wrap(majorCmd, commandCmd, action, payload);
        } else {
            msgHeader = WrapData.wrap(majorCmd, commandCmd, action);
        }
        mSocketHelper.sendOrder(msgHeader);
    }

    private void sendStringParams(int action, String params) {
        // Appends a zero byte before encoding with the default charset. For example, {"type":1} is
        // 10 ASCII characters and becomes an 11-byte body ending in 0.
        sendBytesParams(action, (params + '\0').getBytes());
    }

    public void openTimer() {
        // The try is needed because org.json's put declares a checked JSONException, and it also
        // catches any send failure. Either one is only printed.
        try {
            sendBytesParams(PPTShellTimerOrder.TICK_TIMER_OPEN.value, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchTimer(int type) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            sendStringParams(PPTShellTimerOrder.TICK_TIMER_SWITCH.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUpTimer(int type, long totalMills) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            // The duration goes as a JSON long under total_millis alongside type. For example,
            // type 1 and 60000 produce {"type":1,"total_millis":60000}, though key order is up to
            // JSONObject.
            params.put("total_millis", totalMills);
            sendStringParams(PPTShellTimerOrder.TICK_TIMER_SET_UP.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTimer(int type) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            sendStringParams(PPTShellTimerOrder.TICK_TIMER_START.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseTimer(int type) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            sendStringParams(PPTShellTimerOrder.TICK_TIMER_PAUSE.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeTimer(int type) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            sendStringParams(PPTShellTimerOrder.TICK_TIMER_RESUME.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetTimer(int type) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            sendStringParams(PPTShellTimerOrder.TICK_TIMER_RESET.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeTimer() {
        try {
            sendBytesParams(PPTShellTimerOrder.TICK_TIMER_CLOSE.value, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTimerMinimize() {
        try {
            sendBytesParams(PPTShellTimerOrder.TICK_TIMER_MIN.value, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restoreTimer() {
        try {
            sendBytesParams(PPTShellTimerOrder.TICK_TIMER_RESTORE.value, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void moveTimer(float percentOfWidth, float percentOfHeight) {
        try {
            // The width value fills bytes 0 to 3 and the height value fills bytes 4 to 7. No range
            // check is made here.
            byte[] payload = new byte[8];
            System.arraycopy(ByteUtil.float2Byte(percentOfWidth), 0, payload, 0, 4);
            System.arraycopy(ByteUtil.float2Byte(percentOfHeight), 0, payload, 4, 4);
            sendBytesParams(PPTShellTimerOrder.TICK_TIMER_MOVE.value, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
