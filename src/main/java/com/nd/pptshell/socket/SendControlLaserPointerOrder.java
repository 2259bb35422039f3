/*
 * Builds laser pointer packets for the PC and sends them through the socket helper. Coordinates
 * collect in one shared byte buffer. In V1 each point is 8 bytes (two floats). In V2 it is 10
 * bytes (two floats plus a two-byte delay). Because MAX_COORD_NUM is 1, each point is flushed at
 * once as a LASER_MOVE packet whose padding is the 4-byte command followed by the buffered bytes.
 * A flush sends only when the buffer length is a whole multiple of its record size; otherwise the
 * bytes are discarded.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlLaserPointerOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SendControlLaserPointerOrder extends BaseSendOrderHelper {

    private static final String Tag = "SendControlLaserPointerOrder";
    /**
     * Holds the bytes of coordinates not yet sent. Every flush resets it, and the V1 and V2 add
     * methods both write into it.
     */
    private ByteArrayOutputStream baos = new ByteArrayOutputStream();

    /**
     * One coordinate per packet, so the flush threshold is 8 bytes for V1 and 10 bytes for V2.
     */
    private final int MAX_COORD_NUM = 1;

    public SendControlLaserPointerOrder(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    /**
     * The 8-byte padding holds the LASER_COLOR command in bytes 0-3 and the color in bytes 4-7, in
     * ByteUtil.int2Byte's byte order. It is sent on the V2 subtype.
     */
    public void sendColorOrder(int color) {
        MsgHeader mPackage = MsgHeader.obtianMsgHeader();
        mPackage.setMajorType(PPTShellMajorOrder.ACTION_CONTROL.ordinal());
        mPackage.setSubtype(PPTShellControlOrder.CONTROL_M2P_LASER_V2.ordinal());
        byte[] cmd = ByteUtil.int2Byte(PPTShellControlLaserPointerOrder.LASER_COLOR.ordinal());
        byte[] co = ByteUtil.int2Byte(color);
        byte[] padding = new byte[8];
        System.arraycopy(cmd, 0, padding, 0, 4);
        System.arraycopy(co, 0, padding, 4, 4);
        mPackage.setPadding(padding);
        mSocketHelper.sendOrder(mPackage);
    }

    /**
     * The layout matches sendColorOrder, with the width in bytes 4-7.
     */
    public void sendWidthOrder(int width) {
        MsgHeader mPackage = MsgHeader.obtianMsgHeader();
        mPackage.setMajorType(PPTShellMajorOrder.ACTION_CONTROL.ordinal());
        mPackage.setSubtype(PPTShellControlOrder.CONTROL_M2P_LASER_V2.ordinal());
        byte[] cmd = ByteUtil.int2Byte(PPTShellControlLaserPointerOrder.LASER_WIDTH.ordinal());
        byte[] w = ByteUtil.int2Byte(width);
        byte[] padding = new byte[8];
        System.arraycopy(cmd, 0, padding, 0, 4);
        System.arraycopy(w, 0, padding, 4, 4);
        mPackage.setPadding(padding);
        mSocketHelper.sendOrder(mPackage);

    }

    /**
     * The V1 end packet carries only the 4-byte command, on the CONTROL_M2P_LASER subtype.
     */
    public void sendEndOrder() {
        MsgHeader mPackage = MsgHeader.obtianMsgHeader();
        mPackage.setMajorType(PPTShellMajorOrder.ACTION_CONTROL.ordinal());
        mPackage.setSubtype(PPTShellControlOrder.CONTROL_M2P_LASER.ordinal());
        byte[] cmd = ByteUtil.int2Byte(PPTShellControlLaserPointerOrder.LASER_END.ordinal());
        mPackage.setPadding(cmd);
        mSocketHelper.sendOrder(mPackage);
    }


    private void sendMoveOrder() {

        byte[] data = baos.toByteArray();
        // The buffer is reset before validation, so bytes of the wrong length are dropped rather
        // than kept for later.
        baos.reset();
        if (null == data || data.length <= 0 || data.length % 8 != 0)
            return;


        MsgHeader mPackage = MsgHeader.obtianMsgHeader();
        mPackage.setMajorType(PPTShellMajorOrder.ACTION_CONTROL.ordinal());
        mPackage.setSubtype(PPTShellControlOrder.CONTROL_M2P_LASER.ordinal());
        byte[] cmd = ByteUtil.int2Byte(PPTShellControlLaserPointerOrder.LASER_MOVE.ordinal());
        // One point gives 8 data bytes, so the padding is 12 bytes: the command, then x, then y.
        byte[] padding = new byte[data.length + 4];
        System.arraycopy(cmd, 0, padding, 0, 4);
        System.arraycopy(data, 0, padding, 4, data.length);
        mPackage.setPadding(padding);
        mSocketHelper.sendOrder(mPackage);

    }

    public void addCoordinate(float x, float y) {
        try {
            baos.write(ByteUtil.float2Byte(x));
            baos.write(ByteUtil.float2Byte(y));

            // toByteArray returns a copy, used here only for its length. It reaches exactly 8 once
            // a point is buffered.
            if (baos.toByteArray().length == 8 * MAX_COORD_NUM)
                sendMoveOrder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing a ByteArrayOutputStream has no effect, so the buffer still works after this call.
     */
    public void close() {
        if (baos != null) {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The V2 end packet is the same as sendEndOrder but on the CONTROL_M2P_LASER_V2 subtype.
     */
    public void sendEndOrderV2() {
        MsgHeader mPackage = MsgHeader.obtianMsgHeader();
        mPackage.setMajorType(PPTShellMajorOrder.ACTION_CONTROL.ordinal());
        mPackage.setSubtype(PPTShellControlOrder.CONTROL_M2P_LASER_V2.ordinal());
        byte[] cmd = ByteUtil.int2Byte(PPTShellControlLaserPointerOrder.LASER_END.ordinal());
        mPackage.setPadding(cmd);
        mSocketHelper.sendOrder(mPackage);
    }

    public void sendMoveOrderV2() {

        byte[] data = baos.toByteArray();
        baos.reset();
        // V2 records are 10 bytes, so one point gives a 14-byte padding: the command, x, y and the
        // two delay bytes.
        if (null == data || data.length <= 0 || data.length % 10 != 0)
            return;

        MsgHeader mPackage = MsgHeader.obtianMsgHeader();
        mPackage.setMajorType(PPTShellMajorOrder.ACTION_CONTROL.ordinal());
        mPackage.setSubtype(PPTShellControlOrder.CONTROL_M2P_LASER_V2.ordinal());
        byte[] cmd = ByteUtil.int2Byte(PPTShellControlLaserPointerOrder.LASER_MOVE.ordinal());
        byte[] padding = new byte[data.length + 4];
        System.arraycopy(cmd, 0, padding, 0, 4);
        System.arraycopy(data, 0, padding, 4, data.length);
        mPackage.setPadding(padding);
        mSocketHelper.sendOrder(mPackage);
    }

    /**
     * A reused buffer holding the low 16 bits of the delay, low byte first. For example, 300
     * (0x12C) is stored as 0x2C, 0x01, and values above 65535 lose their high bits.
     */
    private byte[] delyMsBuffer = new byte[2];
    public void addCoordinateV2(float x, float y, int delyMs, int laserSize, int laserColor) {
        try {
            delyMsBuffer[0] = (byte)(delyMs);
            delyMsBuffer[1] = (byte)((delyMs) >> 8);

            baos.write(ByteUtil.float2Byte(x));
            baos.write(ByteUtil.float2Byte(y));
            baos.write(delyMsBuffer);

            if (baos.toByteArray().length == 10 * MAX_COORD_NUM) {

                sendMoveOrderV2();

                // After the point is sent, a pending settings change is pushed as width then color
                // through the TalkWithServer singleton's helper. Clearing the global flag means
                // the change is sent only once.
                if (ConstantUtils.isLaserSetting) {

                    //设置激光笔的大小和颜色
                    TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendWidthOrder(laserSize);
                    TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendColorOrder(laserColor);

                    ConstantUtils.isLaserSetting = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The same as the five-argument form, but it never sends the width or color settings.
     */
    public void addCoordinateV2(float x, float y, int delyMs) {
        try {

            delyMsBuffer[0] = (byte)(delyMs);
            delyMsBuffer[1] = (byte)((delyMs) >> 8);

            baos.write(ByteUtil.float2Byte(x));
            baos.write(ByteUtil.float2Byte(y));
            baos.write(delyMsBuffer);

            if (baos.toByteArray().length == 10 * MAX_COORD_NUM) {
                sendMoveOrderV2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
