/*
 * Builds order bytes with WrapData, UserOrder and SocketHelper and reads them back with MsgHeader,
 * ByteUtil and Gson. This checks that sizes, field order and the JSON and data boundaries match
 * what the receiving side parses. Together, the tests cover a bare header, fixed byte fields, and
 * resumable file orders with and without data.
 */
package com.nd.pptshell.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellTransferFileResumeOrder;
import com.nd.pptshell.order.PPTShellUserOrder;
import com.nd.pptshell.order.bean.send.UserOrder;
import com.nd.pptshell.socket.impl.oldproto.SocketHelper;
import com.nd.pptshell.util.ByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Byte layouts of the link: what the phone writes is what the other side reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolLayoutTest {

    @Test
    public void anOrderIsSizeMajorSubtypeThenPadding() {
        MsgHeader header = WrapData.wrap(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 10, 5, 300);
        byte[] bytes = header.toBytes();
        // Size, major and subtype take four bytes each and the two ints make 8 bytes of padding,
        // so 4 + 4 + 4 + 8 = 20. The size field counts the whole order, including itself.
        assertEquals(20, bytes.length);
        assertEquals(20, ByteUtil.byte2Int(bytes, 0));
        MsgHeader read = MsgHeader.parse(bytes, 0);
        assertEquals(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), read.getMajorType());
        assertEquals(10, read.getSubtype());
        assertEquals(5, ByteUtil.byte2Int(read.getPadding(), 0));
        assertEquals(300, ByteUtil.byte2Int(read.getPadding(), 4));
        assertEquals(20, read.getSize());
    }

    @Test
    public void byteFieldsAreLaidOutInTheirOrder() {
        byte[] bytes = new UserOrder.OnlineOrder(7, "Ann", 1).toBytes();
        MsgHeader read = MsgHeader.parse(bytes, 0);
        assertEquals(PPTShellMajorOrder.ACTION_USER.ordinal(), read.getMajorType());
        assertEquals(PPTShellUserOrder.USER_ONLINE.ordinal(), read.getSubtype());
        // The ints are little-endian (7 becomes 7, 0, 0, 0), and the string is followed by one 0
        // byte before the next int.
        assertArrayEquals(new byte[] {7, 0, 0, 0, 'A', 'n', 'n', 0, 1, 0, 0, 0}, read.getPadding());
    }

    /**
     * The resumable file orders: the receiver takes the JSON as bytes 4..length-2 of a head-only
     * order, and for data everything after the first 0 behind the JSON.
     */
    @Test
    public void resumeOrdersCarryTheirJsonHeadAndData() throws Exception {
        TransferFileV2 head = new TransferFileV2();
        head.setTask_id(9);
        head.setFile_name("a.pptx");
        head.setStart_Pos(4096);
        byte[] body = SocketHelper.wrapResumeOrder(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_START, head, null, 0).getPadding();
        assertEquals(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_START.ordinal(), ByteUtil.byte2Int(body, 0));
        // After the 4-byte command, the length body.length - 6 takes the JSON and leaves out the
        // last 2 bytes. For a 50-byte body, that is 44 bytes of JSON at offsets 4 to 47.
        TransferFileV2 read = new Gson().fromJson(new String(body, 4, body.length - 6, "UTF-8"), TransferFileV2.class);
        assertEquals("a.pptx", read.getFile_name());
        assertEquals(4096, read.getStart_Pos());

        // The data holds a 0 at index 1, and only its first 3 bytes are sent. The split must
        // therefore use the first 0 behind the JSON and not any later 0 inside the data.
        byte[] data = {1, 0, 2, 3};
        body = SocketHelper.wrapResumeOrder(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_DATA, head, data, 3).getPadding();
        int zero = 4;
        while (body[zero] != 0) {
            zero++;
        }
        // The JSON runs from offset 4 for zero - 5 bytes, so the byte just before the 0 is left
        // out. Everything after the 0 must be exactly {1, 0, 2}.
        read = new Gson().fromJson(new String(body, 4, zero - 5, "UTF-8"), TransferFileV2.class);
        assertEquals(9, read.getTask_id());
        assertArrayEquals(new byte[] {1, 0, 2}, Arrays.copyOfRange(body, zero + 1, body.length));
    }
}
