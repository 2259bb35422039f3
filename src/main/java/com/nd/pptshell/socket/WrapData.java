/*
 * Builds MsgHeader messages from MsgHeader.obtianMsgHeader by setting the major type and subtype
 * and, in most overloads, a padding payload. Integer arguments become 4-byte slots via
 * ByteUtil.int2Byte and are laid out in argument order: cmd first, then p1, p2, p3, then any raw
 * byte array. The int-only overloads with parameters build a byte array and delegate to the (cmd,
 * byte[]) form, so all of them share that layout.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.util.ByteUtil;

public class WrapData {

    /**
     * Sets no padding, so the header carries only its two type fields.
     */
    public static MsgHeader wrap(int major, int min){
        MsgHeader pkg = MsgHeader.obtianMsgHeader();
        pkg.setMajorType(major);
        pkg.setSubtype(min);
        return pkg;
    }
    /**
     * The byte array becomes the padding as given, with no cmd prefix.
     */
    public static MsgHeader wrap(int major, int min,byte[] params){
        MsgHeader pkg = MsgHeader.obtianMsgHeader();
        pkg.setMajorType(major);
        pkg.setSubtype(min);
        pkg.setPadding(params);
        return pkg;
    }
    public static MsgHeader wrap(int major, int min, int cmd){
        MsgHeader pkg = MsgHeader.obtianMsgHeader();
        pkg.setMajorType(major);
        pkg.setSubtype(min);
        // Padding is exactly the 4 bytes of cmd.
        byte[] data = ByteUtil.int2Byte(cmd);
        pkg.setPadding(data);
        return pkg;
    }

    public static MsgHeader wrap(int major, int min, int cmd, int p1){
        // Delegates, giving an 8-byte padding: cmd then p1.
        byte[] a = ByteUtil.int2Byte(p1);
        return wrap(major,min,cmd,a);
    }

    public static MsgHeader wrap(int major, int min, int cmd, int p1, int p2){
        // The two ints fill slots 0–3 and 4–7, so the delegate produces a 12-byte padding of cmd,
        // p1, p2.
        byte[] a = new byte[8];
        byte[] p_1 = ByteUtil.int2Byte(p1);
        byte[] p_2 = ByteUtil.int2Byte(p2);
        System.arraycopy(p_1, 0, a, 0, 4);
        System.arraycopy(p_2, 0, a, 4, 4);
        return wrap(major,min,cmd,a);
    }

    public static MsgHeader wrap(int major, int min, int cmd, int p1, int p2, int p3){
        // Three 4-byte slots; after delegation the padding is 16 bytes: cmd, p1, p2, p3.
        byte[] a = new byte[12];
        byte[] p_1 = ByteUtil.int2Byte(p1);
        byte[] p_2 = ByteUtil.int2Byte(p2);
        byte[] p_3 = ByteUtil.int2Byte(p3);
        System.arraycopy(p_1, 0, a, 0, 4);
        System.arraycopy(p_2, 0, a, 4, 4);
        System.arraycopy(p_3, 0, a, 8, 4);
        return wrap(major,min,cmd,a);
    }

    public static MsgHeader wrap(int major, int min, int cmd, byte[] params){
        MsgHeader pkg = MsgHeader.obtianMsgHeader();
        pkg.setMajorType(major);
        pkg.setSubtype(min);
        byte[] reserve = ByteUtil.int2Byte(cmd);
        // Padding is cmd plus params, e.g. 3 bytes of params give 7 bytes with params starting at
        // offset 4.
        byte[] padding = new byte[params.length + 4];
        System.arraycopy(reserve, 0, padding, 0, 4);
        System.arraycopy(params, 0, padding, 4, params.length);
        pkg.setPadding(padding);
        return pkg;
    }

    public static MsgHeader wrap(int major, int min, int cmd, int p1, byte[] params){
        MsgHeader pkg = MsgHeader.obtianMsgHeader();
        pkg.setMajorType(major);
        pkg.setSubtype(min);
        byte[] reserve = ByteUtil.int2Byte(cmd);
        byte[] pp1 = ByteUtil.int2Byte(p1);
        // Layout is cmd at 0, p1 at 4 and params from offset 8, so the length is params.length +
        // 8.
        byte[] padding = new byte[params.length + 8];
        System.arraycopy(reserve, 0, padding, 0, 4);
        System.arraycopy(pp1, 0, padding, 4, 4);
        System.arraycopy(params, 0, padding, 8, params.length);
        pkg.setPadding(padding);
        return pkg;
    }


    public static MsgHeader wrap(int major, int min, int cmd, int p1, int p2, byte[] params){
        MsgHeader pkg = MsgHeader.obtianMsgHeader();
        pkg.setMajorType(major);
        pkg.setSubtype(min);
        byte[] reserve = ByteUtil.int2Byte(cmd);
        byte[] pp1 = ByteUtil.int2Byte(p1);
        byte[] pp2 = ByteUtil.int2Byte(p2);
        // Layout is cmd at 0, p1 at 4, p2 at 8 and params from offset 12; 5 bytes of params give
        // 17 bytes.
        byte[] padding = new byte[params.length + 12];
        System.arraycopy(reserve, 0, padding, 0, 4);
        System.arraycopy(pp1, 0, padding, 4, 4);
        System.arraycopy(pp2, 0, padding, 8, 4);
        System.arraycopy(params, 0, padding, 12, params.length);
        pkg.setPadding(padding);
        return pkg;
    }
}
