/*
 * Builds spotlight control orders and hands them to the socket helper inherited from
 * BaseSendOrderHelper. Each public method picks a spotlight command ordinal and packs it into a
 * MsgHeader through one of the two wrapMsgHeader overloads, adding any float or int parameters. It
 * then passes the header to mSocketHelper.sendOrder. Every message uses the control major type and
 * the spotlight subtype, and its padding starts with the 4 command bytes followed by the
 * parameters. Move orders fill instance buffers that are overwritten on each call.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlSpotlight;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.util.ByteUtil;
import com.nd.sdp.imapp.fix.Hack;

public class SendControlSpotlight extends BaseSendOrderHelper {


    /**
     * Holds x in bytes 0-3 and y in bytes 4-7 for SendSpotlightMove; it is reused and overwritten
     * on every move.
     */
    private byte[] point = new byte[8];
    /**
     * Layout for the timed move: x in bytes 0-3, y in bytes 4-7, and the low 16 bits of the delay
     * in bytes 8-9, low byte first.
     */
    private byte[] delyMsBuffer = new byte[10];

    public SendControlSpotlight(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Delegates to addCoordinate, which fills point and sends a SPOTLIGHT_MOVE order carrying 8
     * parameter bytes.
     */
    public void SendSpotlightMove(float x, float y){
        addCoordinate(x, y);
    }

    public void SendSpotlightOpen(){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int subtype = PPTShellControlOrder.CONTROL_M2P_SPOTLIGHT.ordinal();
        int cmd = PPTShellControlSpotlight.SPOTLIGHT_OPEN.ordinal();
        MsgHeader msgHeader = wrapMsgHeader(major,subtype,cmd);
        mSocketHelper.sendOrder(msgHeader);
    }

    public void SendSpotlightClose(){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int subtype = PPTShellControlOrder.CONTROL_M2P_SPOTLIGHT.ordinal();
        int cmd = PPTShellControlSpotlight.SPOTLIGHT_CLOSE.ordinal();
        MsgHeader msgHeader = wrapMsgHeader(major,subtype,cmd);
        mSocketHelper.sendOrder(msgHeader);
    }

    public void SendSpotlightOpenLight(){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int subtype = PPTShellControlOrder.CONTROL_M2P_SPOTLIGHT.ordinal();
        int cmd = PPTShellControlSpotlight.SPOTLIGHT_OPEN_LIGHT.ordinal();
        MsgHeader msgHeader = wrapMsgHeader(major,subtype,cmd);
        mSocketHelper.sendOrder(msgHeader);
    }

    public void SendSpotlightCloseLight(){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int subtype = PPTShellControlOrder.CONTROL_M2P_SPOTLIGHT.ordinal();
        int cmd = PPTShellControlSpotlight.SPOTLIGHT_CLOSE_LIGHT.ordinal();
        MsgHeader msgHeader = wrapMsgHeader(major,subtype,cmd);
        mSocketHelper.sendOrder(msgHeader);
    }

    /**
     * The type is sent as the bytes from ByteUtil.int2Byte, so the padding holds the 4 command
     * bytes and then the type.
     */
    public void SendSpotlightSwitch(int type){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int subtype = PPTShellControlOrder.CONTROL_M2P_SPOTLIGHT.ordinal();
        int cmd = PPTShellControlSpotlight.SPOTLIGHT_SWITCH.ordinal();
        MsgHeader msgHeader = wrapMsgHeader(major,subtype,cmd,ByteUtil.int2Byte(type));
        mSocketHelper.sendOrder(msgHeader);
    }

    /**
     * Uses the same SPOTLIGHT_CHANGE command as SendSpotlightChangeWH; the two differ only in
     * parameter length, 4 bytes here and 8 there.
     */
    public void SendSpotlightChangeRadius(float radius){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int subtype = PPTShellControlOrder.CONTROL_M2P_SPOTLIGHT.ordinal();
        int cmd = PPTShellControlSpotlight.SPOTLIGHT_CHANGE.ordinal();
        MsgHeader msgHeader = wrapMsgHeader(major, subtype, cmd, ByteUtil.float2Byte(radius));
        mSocketHelper.sendOrder(msgHeader);
    }

    public void SendSpotlightChangeWH(float width, float height){
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int subtype = PPTShellControlOrder.CONTROL_M2P_SPOTLIGHT.ordinal();
        int cmd = PPTShellControlSpotlight.SPOTLIGHT_CHANGE.ordinal();
        // Width goes in bytes 0-3 and height in bytes 4-7, so the padding is 12 bytes once the
        // command is prefixed.
        byte[] params = new byte[8];
        byte[] w = ByteUtil.float2Byte(width);
        byte[] h = ByteUtil.float2Byte(height);
        System.arraycopy(w,0,params,0,4);
        System.arraycopy(h,0, params,4,4);

        MsgHeader msgHeader = wrapMsgHeader(major, subtype, cmd, params);
        mSocketHelper.sendOrder(msgHeader);
    }

    private void addCoordinate(float x,float y) {

        // Only the first four bytes of each float2Byte result are copied, so the point buffer
        // always stays 8 bytes.
        System.arraycopy(ByteUtil.float2Byte(x), 0, point, 0, 4);
        System.arraycopy(ByteUtil.float2Byte(y), 0, point, 4, 4);

        sendMoveOrder();
    }

    private void sendMoveOrder() {
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int subtype = PPTShellControlOrder.CONTROL_M2P_SPOTLIGHT.ordinal();
        int cmd = PPTShellControlSpotlight.SPOTLIGHT_MOVE.ordinal();
        MsgHeader msgHeader = wrapMsgHeader(major, subtype, cmd, point);
        mSocketHelper.sendOrder(msgHeader);
    }


    /**
     * Command-only form: the padding is exactly the 4 command bytes, as for open, close,
     * open-light and close-light.
     */
    private MsgHeader wrapMsgHeader(int major, int subtype,int cmd){
        MsgHeader mPackage = MsgHeader.obtianMsgHeader();
        mPackage.setMajorType(major);
        mPackage.setSubtype(subtype);
        byte[] cmdarry = ByteUtil.int2Byte(cmd);
        byte[] padding = new byte[4];
        System.arraycopy(cmdarry, 0, padding, 0, 4);
        mPackage.setPadding(padding);
        return mPackage;
    }


    /**
     * The padding is params.length + 4 bytes, with the command in bytes 0-3 and params copied
     * after it. For example, the 8-byte point gives a 12-byte padding. Because params is copied,
     * refilling point or delyMsBuffer later does not change a header that was already built.
     */
    private MsgHeader wrapMsgHeader(int major, int subtype,int cmd, byte[] params){
        MsgHeader mPackage = MsgHeader.obtianMsgHeader();
        mPackage.setMajorType(major);
        mPackage.setSubtype(subtype);
        int paramslen = params.length;
        byte[] cmdarry = ByteUtil.int2Byte(cmd);
        byte[] padding = new byte[paramslen + 4];
        System.arraycopy(cmdarry, 0, padding, 0, 4);
        System.arraycopy(params, 0, padding, 4, paramslen);
        mPackage.setPadding(padding);
        return mPackage;
    }

    /**
     * Sends the same SPOTLIGHT_MOVE command as SendSpotlightMove, but with 10 parameter bytes that
     * include a delay. Unlike addCoordinate, it is public.
     */
    public void addCoordinateV2(float x, float y, int delyMs) {
        System.arraycopy(ByteUtil.float2Byte(x), 0, delyMsBuffer, 0, 4);
        System.arraycopy(ByteUtil.float2Byte(y), 0, delyMsBuffer, 4, 4);
        // Only the low 16 bits of delyMs are kept, low byte first. For example, 300 (0x012C) gives
        // 0x2C and then 0x01, and values above 65535 wrap.
        delyMsBuffer[8] = (byte)delyMs;
        delyMsBuffer[9] = (byte)(delyMs>>8);
        sendMoveOrderV2();
    }

    private void sendMoveOrderV2() {
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int subtype = PPTShellControlOrder.CONTROL_M2P_SPOTLIGHT.ordinal();
        int cmd = PPTShellControlSpotlight.SPOTLIGHT_MOVE.ordinal();
        MsgHeader msgHeader = wrapMsgHeader(major, subtype, cmd, delyMsBuffer);
        mSocketHelper.sendOrder(msgHeader);
    }

    /**
     * The factor is sent under SPOTLIGHT_CHANGE_BY_FACTOR as 4 float bytes, giving an 8-byte
     * padding.
     */
    public void sendZoomOrder(float factor) {
        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int subtype = PPTShellControlOrder.CONTROL_M2P_SPOTLIGHT.ordinal();
        int cmd = PPTShellControlSpotlight.SPOTLIGHT_CHANGE_BY_FACTOR.ordinal();
        byte[] params = new byte[4];
        byte[] tempValue = ByteUtil.float2Byte(factor);
        System.arraycopy(tempValue,0, params, 0, 4);

        MsgHeader msgHeader = wrapMsgHeader(major, subtype, cmd, params);
        mSocketHelper.sendOrder(msgHeader);
    }

}
