/*
 * Sends menu-tool commands as control orders whose payload is a null-terminated JSON string.
 * sendExecuteToolCmd builds an object holding "menu_tool_id", and sendCmdWithString appends '\0'
 * and converts the result to bytes. sendCmdWithByteArray then wraps the bytes with WrapData.wrap
 * under the menu-tool subtype and hands them to the socket helper.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.sdp.imapp.fix.Hack;

import org.json.JSONObject;

public class SendMenuToolOrderHelper extends BaseSendOrderHelper {
    public SendMenuToolOrderHelper(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    private void sendCmdWithByteArray(byte[] params){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int minor = PPTShellControlOrder.CONTROL_M2P_MENU_TOOL.ordinal();
        MsgHeader msgHeader = WrapData.wrap(major, minor, params);
        mSocketHelper.sendOrder(msgHeader);
    }

    private void sendCmdWithString(String params){
        // getBytes() uses the platform default charset, and the trailing '\0' becomes the final
        // zero byte the receiver can stop at.
        sendCmdWithByteArray((params + '\0').getBytes());
    }

    public void sendExecuteToolCmd(String toolId){
        try {
            JSONObject params = new JSONObject();
            params.put("menu_tool_id", toolId);
            sendCmdWithString(params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
