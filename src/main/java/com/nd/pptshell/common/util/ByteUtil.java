package com.nd.pptshell.common.util;

import com.nd.sdp.imapp.fix.Hack;

public class ByteUtil {

    public ByteUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * int到byte[] 由低位到高位
     * @param i 需要转换为byte数组的整行值。
     * @return byte数组
     */
    public static byte[] int2Byte(int i) {
        // Little-endian: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
        byte[] result = new byte[4];
        for (int off = 0; off < 4; off++) {
            result[off] = (byte) ((i >> (off * 8)) & 0xff);
        }
        return result;
    }

    /**
     * byte[]转int
     * @param bytes 需要转换成int的数组
     * @return int值
     * @throws IllegalAccessException 数组长度不足或异常
     */
    public static int byte2Int(byte[] bytes) throws IllegalAccessException {
        return byte2Int(bytes, 0);
    }

    /**
     * String转byte[]
     * @param str 需要被转成byte数组的String值
     * @return byte数组
     */
    public static byte[] string2Byte(String str) {
        // Uses the platform default charset.
        return str.getBytes();
    }

    /**
     * 从bytes的pos位开始的4个字节数转换为int
     * @param bytes byte数组
     * @param pos bytes转int操作的起始位置
     * @return int值
     * @throws IllegalArgumentException 数组长度不足或异常
     */
    public static int byte2Int(byte[] bytes, int pos) throws IllegalArgumentException {
        // Throws when bytes is null, pos is negative or fewer than four bytes follow pos;
        // isBeyondTheBorder returns true when the range fits.
        if (!isBeyondTheBorder(bytes, pos, 4)) {
            throw new IllegalArgumentException("illegal byte[]");
        }
        int num = 0;
        if (bytes != null) {
            for (int i = pos; i < pos + 4; i++) {
                // Masking with 0xFF stops sign extension; the fourth byte fills bits 24-31, so
                // {0x00, 0x00, 0x00, 0x80} gives Integer.MIN_VALUE.
                num = num + ((bytes[i] & 0xFF) << ((i - pos) * 8));
            }
        }
        return num;
    }

    /**
     * float转字节数组byte[] 先低位后高位
     * @param f 需要转化成byte[]的float值
     * @return byte[]转化后的数组
     */
    public static byte[] float2Byte(float f) {
        int fbit = Float.floatToIntBits(f);
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            // b is built big-endian and the loop below reverses it, so the result is
            // little-endian: 1.0f (0x3F800000) gives {0x00, 0x00, 0x80, 0x3F}.
            b[i] = (byte) (fbit >> (24 - i * 8));
        }
        int len = b.length;
        byte[] dest = new byte[len];
        System.arraycopy(b, 0, dest, 0, len);
        byte temp;
        for (int i = 0; i < len / 2; ++i) {
            temp = dest[i];
            dest[i] = dest[len - i - 1];
            dest[len - i - 1] = temp;
        }
        return dest;
    }

    /**
     * 字节数组转float
     * @param b byte数组
     * @param index 操作的起始位置
     * @return float值
     * @throws IllegalArgumentException 数组长度不足或异常
     */
    public static float byte2Float(byte[] b, int index) throws IllegalArgumentException {
        // Same bounds rule as byte2Int: b non-null, index not negative, four bytes available.
        if (!isBeyondTheBorder(b, index, 4)) {
            throw new IllegalArgumentException("illegal byte[]");
        }
        int l;
        l = b[index];
        // Each mask clears the sign extension left by the previous cast byte; bytes are read
        // little-endian, matching float2Byte.
        l &= 0xff;
        l |= ((long) b[index + 1] << 8);
        l &= 0xffff;
        l |= ((long) b[index + 2] << 16);
        l &= 0xffffff;
        l |= ((long) b[index + 3] << 24);
        return Float.intBitsToFloat(l);
    }

    /**
     * 判断byte数组是否有足够的空间用以操作
     * @param b byte数组
     * @param start 操作起始位置
     * @param length 操作长度
     * @return 是否有足够的空间用以操作
     */
    public static boolean isBeyondTheBorder(byte[] b, int start, int length) {
        if (start < 0 || b == null || start + length > b.length) {
            return false;
        }
        return true;
    }
}
