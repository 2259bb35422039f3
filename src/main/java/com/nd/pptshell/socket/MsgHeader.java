package com.nd.pptshell.socket;

import com.nd.pptshell.util.ByteUtil;

/**
 * One order of the byte protocol. On the wire: size (4 bytes, the whole packet, header included),
 * major type (4), subtype (4), then the padding; every int is little-endian (ByteUtil).
 */
public class MsgHeader implements IMsgHeader {
    public static final int HEADER_SIZE = 12;

    private int size = HEADER_SIZE;
    private int majorType;
    private int subtype;
    private byte[] padding = new byte[0];

    public static MsgHeader obtianMsgHeader() {
        return new MsgHeader();
    }

    public int getSize() {
        return size;
    }

    public int getMajorType() {
        return majorType;
    }

    public void setMajorType(int majorType) {
        this.majorType = majorType;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public byte[] getPadding() {
        return padding;
    }

    /**
     * Also sets the size: header plus padding. Null counts as no padding.
     */
    public void setPadding(byte[] padding) {
        this.padding = padding == null ? new byte[0] : padding;
        this.size = HEADER_SIZE + this.padding.length;
    }

    @Override
    public byte[] toBytes() {
        byte[] out = new byte[size];
        System.arraycopy(ByteUtil.int2Byte(size), 0, out, 0, 4);
        System.arraycopy(ByteUtil.int2Byte(majorType), 0, out, 4, 4);
        System.arraycopy(ByteUtil.int2Byte(subtype), 0, out, 8, 4);
        System.arraycopy(padding, 0, out, HEADER_SIZE, padding.length);
        return out;
    }

    /**
     * Reads one whole packet (as written by toBytes) from data, starting at offset.
     */
    public static MsgHeader parse(byte[] data, int offset) {
        MsgHeader header = new MsgHeader();
        int size = ByteUtil.byte2Int(data, offset);
        header.majorType = ByteUtil.byte2Int(data, offset + 4);
        header.subtype = ByteUtil.byte2Int(data, offset + 8);
        byte[] padding = new byte[size - HEADER_SIZE];
        System.arraycopy(data, offset + HEADER_SIZE, padding, 0, padding.length);
        header.setPadding(padding);
        return header;
    }

    @Override
    public String toString() {
        return "MsgHeader[" + majorType + "," + subtype + "," + size + "]";
    }
}
