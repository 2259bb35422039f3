/*
 * Reads the whole padding as UTF-8 JSON and posts a non-sticky UserCultivateEvent carrying its
 * userid string and its oper int.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.UserCultivateEvent;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.Log;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :用户行为培养Helper
 */
public class HandleCultivateHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader head) {
        byte[] buffer = head.getPadding();
        String str=null;
        try {
            str=new String(buffer, "UTF-8");
            // 解析json数据
            str=str.trim();
            JSONObject js=new JSONObject(str);
            // optString and optInt return an empty string and 0 when a key is missing, so a
            // partial object still posts an event.
            EventBus.getDefault().post(new UserCultivateEvent(js.optString("userid"),js.optInt("oper")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();

            // Logs the text that failed to parse, after trimming.
            Log.e("HandleCultivateHelper",str);
        }
    }
}
