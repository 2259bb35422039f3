/*
 * Handles PC screen-sync pushes. A 4-byte key decides the case, and the code then posts a
 * ScreenSyncRemoteEvent, an AdhocPcPortEvent, or both, on EventBus. A sync result carries a result
 * code, a port and, on PCs that support screen projection, a JSON turn id. A port message carries
 * only a port, and the end-of-sync message carries nothing.
 */
package com.nd.pptshell.order.helper.handle.impl;

import android.util.Log;

import com.nd.pptshell.bean.AdhocPcPortEvent;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.event.ScreenSyncRemoteEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellControlScreenSync;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.ByteUtil;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HandleScreenSyncHelper extends AHandleHelper {

    private static final String TAG = "HandleScreenSyncHelper";

    private static final String TURN_ID = "turn_id";

    @Override
    public void handle(MsgHeader msgHeader) {
        // key:4, 结果: result:4 port:4 json(turn_id), 端口: port:4
        byte[] padding = msgHeader.getPadding();
        int key = ByteUtil.byte2Int(padding, 0);
        PPTShellControlScreenSync diff = PPTShellControlScreenSync.parseInt(key);

        ScreenSyncRemoteEvent mRemoteEvent = new ScreenSyncRemoteEvent(diff);
        Log.i(TAG, "handle " + diff);
        switch (diff) {
            case SCREENSYNC_OVER:
                EventBus.getDefault().post(mRemoteEvent);
                break;
            case SCREENSYNC_RESULT:
                // The int result code is passed on as decimal text; for example, 0 becomes "0".
                String result = "" + ByteUtil.byte2Int(padding, 4);
                int port = ByteUtil.byte2Int(padding, 8);

                String turnId = null;
                // turnId stays null when the PC lacks this feature or when decoding or JSON
                // parsing fails.
                if(GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.SCREEN_PROJECTION)) {
                    try {
                        // The JSON starts at offset 12, after the key, result and port, and
                        // excludes the final byte. For a 40-byte padding it reads bytes 12 to 38,
                        // a length of 27.
                        JSONObject jsonObject = new JSONObject(new String(padding, 12, padding.length - 1 - 12, "UTF-8"));
                        turnId = jsonObject.getString(TURN_ID);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                mRemoteEvent.setResult(result);
                mRemoteEvent.setPort(port);
                mRemoteEvent.setTurnId(turnId);

                EventBus.getDefault().post(mRemoteEvent);
                // The same port is also announced as an AdhocPcPortEvent, as in the
                // SCREENSYNC_PORT case.
                EventBus.getDefault().post(new AdhocPcPortEvent(port));
                Log.i(TAG, "HandleScreenSyncHelper SCREENSYNC_RESULT port " + port + " result " + result);
                break;
            case SCREENSYNC_PORT:
                int eciPort = ByteUtil.byte2Int(padding, 4);
                Log.d("HandleScreenSyncHelper", "@@@@ HandleScreenSyncHelper port:" + eciPort);
                EventBus.getDefault().post(new AdhocPcPortEvent(eciPort));
        }
    }
}
