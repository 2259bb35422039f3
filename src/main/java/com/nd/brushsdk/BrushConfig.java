package com.nd.brushsdk;

import android.graphics.Color;

import com.nd.sdp.imapp.fix.Hack;

/**
 * @brief HW手写引擎配置接口
 * 此类为配置接口集合
 */
public class BrushConfig {

    // 配置项：画笔大小 Brush Size
    public static final int BRUSH_SIZE_SMALL = 0; // 画笔大小——小号
    public static final int BRUSH_SIZE_MIDDLE = 1; // 画笔大小——中号
    public static final int BRUSH_SIZE_LARGE = 2; // 画笔大小——大号
    public static final int BRUSH_SIZE_MAGIC_SMALL = 3; // 魔法笔大小——小号
    public static final int BRUSH_SIZE_MAGIC_MIDDLE = 4; // 魔法笔大小——中号
    public static final int BRUSH_SIZE_MAGIC_LARGE = 5; // 魔法笔大小——大号
    public static final int BRUSH_SIZE_FACE_SMALL = 6; // 笑脸笔大小——小号
    public static final int BRUSH_SIZE_FACE_MIDDLE = 7; // 笑脸笔大小——中号
    public static final int BRUSH_SIZE_FACE_LARGE = 8; // 笑脸笔大小——大号
    /**
     * FACE_GAP is 12, while the eraser keys that follow use 9 to 11. All size keys from 0 to 12
     * stay distinct.
     */
    public static final int BRUSH_SIZE_FACE_GAP = 12; // 笑脸笔大小——间距
    public static final int BRUSH_SIZE_ERASER_SMALL = 9; // 橡皮大小——小号
    public static final int BRUSH_SIZE_ERASER_MIDDLE = 10; // 橡皮大小——中号
    public static final int BRUSH_SIZE_ERASER_LARGE = 11; // 橡皮大小——大号
    public static final int BRUSH_SIZE_PRE_DEFINED_MAX = 0xFF; // 特定画笔大小值上限

    // 配置项：画笔颜色 Brush Color
    public static final int BRUSH_COLOR_RED = 0; // 画笔颜色——红
    public static final int BRUSH_COLOR_BLUE = 1; // 画笔颜色——蓝
    public static final int BRUSH_COLOR_YELLOW = 2; // 画笔颜色——黄
    public static final int BRUSH_COLOR_GREEN = 3; // 画笔颜色——绿
    public static final int BRUSH_COLOR_BLACK = 4; // 画笔颜色——黑
    public static final int BRUSH_COLOR_WHITE = 5; // 画笔颜色——白
    public static final int BRUSH_COLOR_MAGIC_RED = 6; // 魔法笔颜色——红
    /**
     * Each magic color has a separate _BG key for its background. BrushFacade.setMagicMode picks a
     * color set by this _BG key.
     */
    public static final int BRUSH_COLOR_MAGIC_RED_BG = 7; // 魔法笔颜色——红
    public static final int BRUSH_COLOR_MAGIC_GREEN = 8; // 魔法笔颜色——绿
    public static final int BRUSH_COLOR_MAGIC_GREEN_BG = 9; // 魔法笔颜色——绿
    public static final int BRUSH_COLOR_MAGIC_YELLOW = 10; // 魔法笔颜色——黄
    public static final int BRUSH_COLOR_MAGIC_YELLOW_BG = 11; // 魔法笔颜色——黄
    public static final int BRUSH_COLOR_PARTICLE_RED = 12; // 魔法笔颜色——红
    public static final int BRUSH_COLOR_PARTICLE_GREEN = 13; // 魔法笔颜色——绿
    public static final int BRUSH_COLOR_PARTICLE_YELLOW = 14; // 魔法笔颜色——黄
    public static final int BRUSH_COLOR_PRE_DEFINED_MAX = 0xFF; // 特定画笔颜色值上限

    // 配置项：画笔功能
    public static final int BRUSH_FEATURE_DISABLE = 0; // 功能——无
    public static final int BRUSH_FEATURE_ENABLE = 1; // 功能——启用
    /**
     * ERASER_EFFECT and ENABLE are both 1, so the value alone cannot tell them apart.
     */
    public static final int BRUSH_FEATURE_ERASER_EFFECT = 1; // 功能——橡皮反馈效果
    public static final int BRUSH_FEATURE_CLEAR_SCREEN_EFFECT = 2; // 功能——清屏反馈效果

    // 配置项：画笔模式
    public static final int BRUSH_MODE_NORMAL = 0; // 字迹模式——普通笔
    public static final int BRUSH_MODE_MAGIC = 1; // 字迹模式——魔法笔
    public static final int BRUSH_MODE_SMILE = 2; // 字迹模式——笑脸笔
    public static final int BRUSH_MODE_ERASER = 3; // 字迹模式——橡皮
    public static final int BRUSH_MODE_HANDWRITING = 4; // 字迹模式——手写
    public static final int BRUSH_MODE_ART_BRUSH_C2H4 = 5; //乙烯画笔
    public static final int BRUSH_MODE_ART_BRUSH_CRAYON = 6; //蜡笔画笔
    public static final int BRUSH_MODE_ART_BRUSH_MARKER = 7; //马克笔画笔
    public static final int BRUSH_MODE_ART_BRUSH_NORMAL = 8; //艺术画笔

    //艺术画笔相关
    public static final int ART_BRUSH_WIDTH = 0;
    public static final int ART_BRUSH_COLOR = 1;
    public static final int ART_BRUSH_VIRTUAL_WIDTH = 2;

    // 配置项：视图缩放方式
    public static final int BRUSH_VIEW_SCALE_TOP = 0; // 缩放方式——置顶
    public static final int BRUSH_VIEW_SCALE_CENTER = 1; // 缩放方式——居中
    public static final int BRUSH_VIEW_SCALE_BOTTOM = 2; // 缩放方式——置底

    public BrushConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 注册颜色
     * 使用Android Color
     *
     * @param key   int
     * @param color Android Color
     * @return 是否成功
     */
    public static boolean registerColor(int key, int color) {
        // Splits an Android ARGB int into 0-255 channels: 0xFF336699 gives r 51, g 102, b 153, a
        // 255.
        return registerColor(key, Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

    /**
     * 注册颜色
     *
     * @param key int
     * @param r   整型 颜色RGBA
     * @param g   整型 颜色RGBA
     * @param b   整型 颜色RGBA
     * @param a   整型 颜色RGBA
     * @return 是否成功
     */
    public static boolean registerColor(int key, int r, int g, int b, int a) {
        // Scales each channel to 0.0-1.0, e.g. 51 becomes 0.2. Values outside 0-255 are not
        // clamped here.
        return registerColor(key, r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
    }

    /**
     * 注册颜色
     *
     * @param key int
     * @param r   浮点型 颜色RGBA
     * @param g   浮点型 颜色RGBA
     * @param b   浮点型 颜色RGBA
     * @param a   浮点型 颜色RGBA
     * @return 是否成功
     */
    public static boolean registerColor(int key, float r, float g, float b, float a) {
        // Every registerColor overload ends here. The native result is returned as is.
        return nativeRegisterColor(key, r, g, b, a);
    }

    /**
     * 注册大小(画笔宽度)
     *
     * @param key  int
     * @param size float 指定笔宽大小
     * @return 是否成功
     */
    public static boolean registerSize(int key, float size) {
        return nativeRegisterSize(key, size);
    }

    /**
     * 设置画笔功能开关
     *
     * @param key   int
     * @param value int 指定功能开关
     */
    public static void setFeature(int key, int value) {
        nativeSetFeature(key, value);
    }

    /**
     * 获取画笔功能开关
     *
     * @param key int
     * @return int 功能开关值
     */
    public static int getFeature(int key) {
        return nativeGetFeature(key);
    }

    /**
     * 设定字迹控件宽高
     *
     * @param width  浮点型 画笔画板宽度
     * @param height 浮点型 画笔画板高度
     */
    public static void setViewBoxSize(float width, float height) {
        nativeSetViewBoxSize(width, height);
    }

    // JNI
    private static native boolean nativeRegisterColor(int key, float red, float green, float blue, float alpha);

    private static native boolean nativeRegisterSize(int key, float size);

    private static native void nativeSetFeature(int key, int value);

    private static native int nativeGetFeature(int key);

    private static native void nativeSetViewBoxSize(float width, float height);
}
