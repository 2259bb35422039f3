/*
 * Builds AI-assistant control orders for the PC side and hands each one to the socket helper
 * inherited from BaseSendOrderHelper. Every method uses the same major and minor command,
 * ACTION_CONTROL and CONTROL_M2P_AI_ASSISTANT, and differs only in the PPTShellAiAssistantOrder
 * type value and the optional body. WrapData.wrap packs these into a MsgHeader, and sendOrder
 * sends it. A body, when present, is raw JSON text, a fixed binary layout, or a
 * fastjson-serialized event. The class keeps no state of its own, so the shown code sets no order
 * in which the methods must be called.
 */
package com.nd.pptshell.socket;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.event.AiCourseSpeechEvent;
import com.nd.pptshell.order.PPTShellAiAssistantOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.util.ByteUtil;
import com.nd.sdp.imapp.fix.Hack;

public class SendAiAssistantOrder extends BaseSendOrderHelper {

    private static final String Tag = "SendAiAssistantOrder";

    public SendAiAssistantOrder(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    //打开智能助理
    public void sendAiAssistantOpen() {
        // Major and minor come from ordinal(), so reordering or inserting constants in those enums
        // changes the numbers on the wire; the type instead comes from getValue().
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int minor = PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal();
        int type = PPTShellAiAssistantOrder.OPEN.getValue();
        MsgHeader msgHeader = WrapData.wrap(major, minor, type);
        mSocketHelper.sendOrder(msgHeader);
    }

    //关闭智能助理
    public void sendAiAssistantClose() {
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int minor = PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal();
        int type = PPTShellAiAssistantOrder.CLOSE.getValue();
        MsgHeader msgHeader = WrapData.wrap(major, minor, type);
        mSocketHelper.sendOrder(msgHeader);
    }

    //3d模型下载
    public void sendAiAssistantDownLoad3DRes() {
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int minor = PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal();
        int type = PPTShellAiAssistantOrder.DOWNDLOAD_3D_RESOURCE.getValue();
        MsgHeader msgHeader = WrapData.wrap(major, minor, type);
        mSocketHelper.sendOrder(msgHeader);
    }

    //发送给pc的json字符串
    public void sendAiAssistantDatatoPc(String json){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int minor = PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal();
        int type = PPTShellAiAssistantOrder.JSON_PROTOCOL_PARAM.getValue();
        // Encodes with the platform default charset and adds no trailing zero byte, unlike the
        // string helpers in the timer and media senders.
        byte[] padding = json.getBytes();
        MsgHeader msgHeader = WrapData.wrap(major, minor, type, padding);
        mSocketHelper.sendOrder(msgHeader);
    }

    //打开语音
    public void sendAiAssistantOpenSpeech(){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int minor = PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal();
        int type = PPTShellAiAssistantOrder.OPEN_SPEECH.getValue();
        MsgHeader msgHeader = WrapData.wrap(major, minor, type);
        mSocketHelper.sendOrder(msgHeader);
    }

    //关闭语音
    public void sendAiAssistantCloseSpeech(){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int minor = PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal();
        int type = PPTShellAiAssistantOrder.CLOSE_SPEECH.getValue();
        MsgHeader msgHeader = WrapData.wrap(major, minor, type);
        mSocketHelper.sendOrder(msgHeader);
    }

    //最大化
    public void sendAiAssistantMax(){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int minor = PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal();
        // The maximize call sends SIZE_RESTORE and the minimize call below sends SIZE_ZOOM; the
        // receiver acts on the type value, not on the method name.
        int type = PPTShellAiAssistantOrder.SIZE_RESTORE.getValue();
        MsgHeader msgHeader = WrapData.wrap(major, minor, type);
        mSocketHelper.sendOrder(msgHeader);
    }

    //最小化
    public void sendAiAssistantMin(){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int minor = PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal();
        int type = PPTShellAiAssistantOrder.SIZE_ZOOM.getValue();
        MsgHeader msgHeader = WrapData.wrap(major, minor, type);
        mSocketHelper.sendOrder(msgHeader);
    }

    /**
     * Sends only the GET_STATUS request with no body and returns nothing; any reply is not read
     * here.
     */
    public void getAiAssistantStaus(){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int minor = PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal();
        int type = PPTShellAiAssistantOrder.GET_STATUS.getValue();
        MsgHeader msgHeader = WrapData.wrap(major, minor, type);
        mSocketHelper.sendOrder(msgHeader);
    }


    public void sendAiRoleMovePoint(float touchPositionX, float touchPositionY, boolean isUp){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int minor = PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal();
        int type = PPTShellAiAssistantOrder.MOVE_ING.getValue();
        // The 12-byte body is x at bytes 0 to 3, y at bytes 4 to 7, then an int flag at bytes 8 to
        // 11. For example, x=0.5, y=0.25 and isUp=true place the bytes of 0.5f, then 0.25f, then
        // the int 1. The receiver depends on these offsets.
        byte []dataBody = new byte[12];
        System.arraycopy(ByteUtil.float2Byte(touchPositionX), 0, dataBody, 0 , 4);
        System.arraycopy(ByteUtil.float2Byte(touchPositionY), 0, dataBody, 4, 4);
        System.arraycopy(ByteUtil.int2Byte(isUp?1:0), 0, dataBody, 8, 4);
        MsgHeader msgHeader = WrapData.wrap(major, minor, type, dataBody);
        mSocketHelper.sendOrder(msgHeader);
    }

    public void sendAiCourseSpeech(AiCourseSpeechEvent msg) {
        // Serialization or send failures are printed and swallowed, so the caller gets no sign
        // that the message was not sent.
        try {
            int majorCmd = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
            int commandCmd = PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal();
            MsgHeader msgHeader = WrapData.wrap(majorCmd, commandCmd, PPTShellAiAssistantOrder.M2P_COURSE_SPEECH.getValue(), JSON.toJSONBytes(msg));
            mSocketHelper.sendOrder(msgHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendSettingSpeechBubbleEnable(boolean isEnable) {
        int majorCmd = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int commandCmd = PPTShellControlOrder.CONTROL_M2P_AI_ASSISTANT.ordinal();
        int type = PPTShellAiAssistantOrder.M2P_TOAST_STATUS.getValue();
        // True is encoded as 1 and false as 2, not 0, so the receiver's reading of this flag must
        // match this mapping.
        byte[] padding = ByteUtil.int2Byte(isEnable ? 1 : 2);
        MsgHeader msgHeader = WrapData.wrap(majorCmd, commandCmd, type, padding);
        mSocketHelper.sendOrder(msgHeader);
    }
}
