/*
 * Turns packed int colors into float channels, a '#rrggbb' hex string, or a Chinese name for a few
 * fixed palette colors. getColorChinese builds on toHexEncoding and falls back to the hex string
 * when no name matches.
 */
package com.nd.pptshell.util;

import android.graphics.Color;
import android.text.TextUtils;

/** 颜色工具
 */
public class ColorUtils {

    private static final String WHITE_COLORS = "#ffffff";
    /**
     * Each list joins 7-character '#rrggbb' codes with commas. The code being looked up is also 7
     * characters and starts with '#', so contains can match only a whole entry.
     */
    private static final String BLACK_COLORS = "#000000,#010101";
    private static final String GREEN_COLORS = "#41b589,#35cc0b";
    private static final String YELLOW_COLORS = "#ff7e00,#f6ef1b";
    private static final String BLUE_COLORS = "#10b0b6,#235ee0";
    private static final String RED_COLORS = "#ff3e3e,#ea3744";

    /**
     * Reads the top byte as red, so the int is taken as RRGGBBAA. For 0xFF8000FF this returns 1.0,
     * and G returns 128/255, about 0.502.
     */
    public static float R(int color) {
        int part = (color & 0xff000000) >>> 24;
        return part / 255.0f;
    }

    public static float G(int color) {
        int part = (color & 0x00ff0000) >>> 16;
        return part / 255.0f;
    }

    public static float B(int color) {
        int part = (color & 0x0000ff00) >>> 8;
        return part / 255.0f;
    }

    /**
     * The lowest byte is alpha in this layout: 0x000000FF gives 1.0 and 0 gives 0.0.
     */
    public static float A(int color) {
        int part = (color & 0x000000ff);
        return part / 255.0f;
    }

    /**
     * Uses Android's ARGB layout through Color.red, green and blue and drops alpha, so 0x800A0B0C
     * gives '#0a0b0c'.
     */
    public static String toHexEncoding(int color) {
        String R, G, B;
        StringBuffer sb = new StringBuffer();
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));
        //判断获取到的R,G,B值的长度 如果长度等于1 给R,G,B值的前边添0
        R = R.length() == 1 ? "0" + R : R;
        // toHexString gives one digit for values under 16, so 10 becomes 'a'; padding it to '0a'
        // keeps two digits per channel.
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
        sb.append("#");
        sb.append(R);
        sb.append(G);
        sb.append(B);
        return sb.toString();
    }

    public static String getColorChinese(int color){
        String C = toHexEncoding(color);
        String name = "";
        if(TextUtils.isEmpty(C)){
            return name;
        }
        // toHexString output is already lowercase, and this keeps the comparison case-insensitive
        // against the lowercase lists.
        C = C.toLowerCase();
        // Checked in order white, black, green, yellow, blue, red. For example 0xFF235EE0 gives
        // '#235ee0' and returns 蓝, while an unlisted 0xFF123456 returns '#123456' itself.
        name = WHITE_COLORS.contains(C) ? "白色" :
                BLACK_COLORS.contains(C) ? "黑色" :
                    GREEN_COLORS.contains(C) ? "绿色" :
            YELLOW_COLORS.contains(C) ? "黄色" :
                    BLUE_COLORS.contains(C) ? "蓝" :
                        RED_COLORS.contains(C) ? "红" : C;
        return name;
    }

}
