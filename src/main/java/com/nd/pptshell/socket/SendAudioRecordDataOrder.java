/*
 * Builds the phone-to-PC recording control commands and sends them through the socket helper given
 * to the constructor. Each method wraps the same major order and control order with a different
 * recording sub-command code, using WrapData.wrap, and passes the header to sendOrder. The
 * sub-command codes come from PPTShellAudioRecordOrder.getValue, the same table the incoming
 * handler parses.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellAudioRecordOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;

/**
 * 语音批注相关指令发送
 */
public class SendAudioRecordDataOrder extends BaseSendOrderHelper {

    private static final String Tag = "SendAudioRecordDataOrder";

    /**
     * The helper goes to the base class, and every send method here uses it as mSocketHelper.
     */
    public SendAudioRecordDataOrder(ISocketHelper socketHelper) {
        super(socketHelper);
    }


    /**
     * 发送 手机 --pc 窗口 开始录音意图
     */
    public void sendAudioRecordOpen() {
        // Major and control orders are encoded as enum ordinals, so reordering those enums changes
        // the codes on the wire. The sub-command uses its explicit value instead, here 1.
        MsgHeader header = WrapData.wrap(
                PPTShellMajorOrder.ACTION_CONTROL.ordinal(),
                PPTShellControlOrder.CONTROL_M2P_RECORD_CLASS.ordinal(),
                PPTShellAudioRecordOrder.RCO_OPEN.getValue()

        );
        mSocketHelper.sendOrder(header);
    }

    /**
     * 发送 手机 --pc 开始录音
     */
    public void sendAudioRecordStart() {
        MsgHeader header = WrapData.wrap(
                PPTShellMajorOrder.ACTION_CONTROL.ordinal(),
                PPTShellControlOrder.CONTROL_M2P_RECORD_CLASS.ordinal(),
                PPTShellAudioRecordOrder.RCO_START.getValue()
        );

        mSocketHelper.sendOrder(header);

    }

    /**
     * 发送 手机 --pc 暂停录音
     */
    public void sendAudioRecordPause() {
        // Pause is sent as RCO_SUSPEND, code 3, because the protocol has no separate pause code.
        MsgHeader header = WrapData.wrap(
                PPTShellMajorOrder.ACTION_CONTROL.ordinal(),
                PPTShellControlOrder.CONTROL_M2P_RECORD_CLASS.ordinal(),
                PPTShellAudioRecordOrder.RCO_SUSPEND.getValue()
        );

        mSocketHelper.sendOrder(header);
    }

    /**
     * 发送 手机 --pc 恢复录音
     */
    public void sendAudioRecordResume() {
        MsgHeader header = WrapData.wrap(
                PPTShellMajorOrder.ACTION_CONTROL.ordinal(),
                PPTShellControlOrder.CONTROL_M2P_RECORD_CLASS.ordinal(),
                PPTShellAudioRecordOrder.RCO_RESUME.getValue()
        );
        mSocketHelper.sendOrder(header);
    }


    /**
     * 发送 手机 --pc 结束录音
     */
    public void sendAudioRecordFinish() {
        MsgHeader header = WrapData.wrap(
                PPTShellMajorOrder.ACTION_CONTROL.ordinal(),
                PPTShellControlOrder.CONTROL_M2P_RECORD_CLASS.ordinal(),
                PPTShellAudioRecordOrder.RCO_FINISH.getValue()
        );
        mSocketHelper.sendOrder(header);
    }


    /**
     * 发送 手机 --pc 退出录音
     */
    public void sendAudioRecordExit() {
        MsgHeader header = WrapData.wrap(
                PPTShellMajorOrder.ACTION_CONTROL.ordinal(),
                PPTShellControlOrder.CONTROL_M2P_RECORD_CLASS.ordinal(),
                PPTShellAudioRecordOrder.RCO_EXIT.getValue()
        );

        mSocketHelper.sendOrder(header);

    }


    /**
     * 发送 手机 --pc 录音控制查询回应
     */
    public void sendAudioRecordEcho() {
        // Sends code 8, RCO_CTRLLER_QUERY_ECHO, as the answer to a controller query.
        MsgHeader header = WrapData.wrap(
                PPTShellMajorOrder.ACTION_CONTROL.ordinal(),
                PPTShellControlOrder.CONTROL_M2P_RECORD_CLASS.ordinal(),
                PPTShellAudioRecordOrder.RCO_CTRLLER_QUERY_ECHO.getValue()
        );
        mSocketHelper.sendOrder(header);
    }
}
