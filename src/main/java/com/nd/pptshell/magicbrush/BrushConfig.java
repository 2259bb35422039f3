package com.nd.pptshell.magicbrush;

import android.graphics.Color;

/**
 * Registry of predefined color, size, mode and view-scale ids. Colors and sizes are bound to an id
 * in native code through the register methods.
 */
public class BrushConfig {

    /**
     * Predefined color ids. registerColor binds an actual color to one of these ids or to another
     * id.
     */
    public static final int BRUSH_COLOR_RED = 0;
    public static final int BRUSH_COLOR_BLUE = 1;
    public static final int BRUSH_COLOR_YELLOW = 2;
    public static final int BRUSH_COLOR_GREEN = 3;
    public static final int BRUSH_COLOR_BLACK = 4;
    public static final int BRUSH_COLOR_WHITE = 5;
    public static final int BRUSH_COLOR_MAGIC_RED = 6;
    public static final int BRUSH_COLOR_MAGIC_RED_BG = 7;
    public static final int BRUSH_COLOR_MAGIC_GREEN = 8;
    public static final int BRUSH_COLOR_MAGIC_GREEN_BG = 9;
    public static final int BRUSH_COLOR_MAGIC_YELLOW = 10;
    public static final int BRUSH_COLOR_MAGIC_YELLOW_BG = 11;
    public static final int BRUSH_COLOR_PARTICLE_RED = 12;
    public static final int BRUSH_COLOR_PARTICLE_GREEN = 13;
    public static final int BRUSH_COLOR_PARTICLE_YELLOW = 14;
    public static final int BRUSH_COLOR_PRE_DEFINED_MAX = 0xff;
    /**
     * register a color under the given color id.
     *
     * @param id    color id
     * @param color color as java
     * @return result of the native registration
     */
    public static boolean registerColor(int id, int color) {
        // Splits a packed ARGB int into 0..255 channels. For example, 0x80FF0000 gives r 255, g 0,
        // b 0, a 128.
        return registerColor(id, Color.red(color), Color.green(color),
            Color.blue(color), Color.alpha(color));
    }

    /**
     * register a color under the given color id.
     *
     * @param id    color id
     * @param red   r 0~255
     * @param green g 0~255
     * @param blue  b 0~255
     * @param alpha a 0~255
     * @return result of the native registration
     */
    public static boolean registerColor(int id, int red, int green, int blue, int alpha) {
        // The float cast comes before the division, because integer division would turn every
        // channel below 255 into 0. For example, 128 becomes about 0.502. Values outside 0..255
        // are passed on unclamped, so they give floats outside 0..1.
        return registerColor(id, (float) red / 255, (float) green / 255, (float) blue / 255, (float) alpha / 255);
    }

    /**
     * register a color under the given color id.
     *
     * @param id    color id
     * @param red   r 0~1.0
     * @param green g 0~1.0
     * @param blue  b 0~1.0
     * @param alpha a 0~1.0
     * @return result of the native registration
     */
    public static boolean registerColor(int id, float red, float green, float blue, float alpha) {
        return nativeRegisterColor(id, red, green, blue, alpha);
    }


    /**
     * Predefined size ids for registerSize.
     */
    public static final int    BRUSH_SIZE_SMALL  = 0;
    public static final int    BRUSH_SIZE_MIDDLE = 1;
    public static final int    BRUSH_SIZE_LARGE  = 2;
    public static final int    BRUSH_SIZE_MAGIC_SMALL                   = 3;
    public static final int    BRUSH_SIZE_MAGIC_MIDDLE                  = 4;
    public static final int    BRUSH_SIZE_MAGIC_LARGE                   = 5;
    public static final int    BRUSH_SIZE_FACE_SMALL                    = 6;
    public static final int    BRUSH_SIZE_FACE_MIDDLE                   = 7;
    public static final int    BRUSH_SIZE_FACE_LARGE                    = 8;
    public static final int    BRUSH_SIZE_ERASER_SMALL                  = 9;
    public static final int    BRUSH_SIZE_ERASER_MIDDLE                 = 10;
    public static final int    BRUSH_SIZE_ERASER_LARGE                  = 11;
    public static final int    BRUSH_SIZE_FACE_GAP                      = 12;

    public static final int    BRUSH_SIZE_PRE_DEFINED_MAX = 0xff;


    /**
     * register a brush size under the given brush size id.
     *
     * @param id   brush size id
     * @param size brush size
     * @return result of the native registration
     */
    public static boolean registerSize(int id, float size) {
        return nativeRegisterSize(id, size);
    }


    public static final int    BRUSH_MODE_NORMAL  = 0;
    public static final int    BRUSH_MODE_MAGIC   = 1;
    public static final int    BRUSH_MODE_SMILE   = 2;
    public static final int    BRUSH_MODE_ERASER  = 3;

    public static final int BRUSH_VIEW_SCALE_TOP = 0;
    public static final int BRUSH_VIEW_SCALE_CENTER = 1;
    public static final int BRUSH_VIEW_SCALE_BOTTOM = 2;


    protected static native boolean nativeRegisterColor(int id, float red, float green, float blue, float alpha);
    protected static native boolean nativeRegisterSize(int id, float size);
}
