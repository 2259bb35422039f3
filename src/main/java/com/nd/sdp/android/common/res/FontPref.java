/*
 * Keeps a per-user font size level from 0 to 4 in RememberHolder, under a key built from
 * KEY_FONT_STYLE and a user id fetched once when the class loads. Levels convert to and from the
 * FontStyle_* style resources by position, and getFontStyleName pairs that style array with a
 * names array by index. getSizeByLevel reads a pixel size out of whichever style is passed in.
 * Reads turn unknown stored values into the medium level, and writes clamp levels to 0..4.
 */
package com.nd.sdp.android.common.res;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.StyleRes;
import android.support.annotation.StyleableRes;

import com.nd.sdp.android.common.res.setting.RememberHolder;
import com.nd.sdp.android.common.res.util.R;
import com.nd.sdp.android.serviceloader.AnnotationServiceLoader;

import java.util.Iterator;

/**
 * 字体管理
 */
public class FontPref {
    /**
     * The %s is filled with KEY_UID, so a uid of 42 gives the key sdp_common_font_style_42 and
     * each user keeps a separate level.
     */
    public static final String KEY_FONT_STYLE = "sdp_common_font_style_%s";

    /**
     * Levels double as indices into getStyleResArray, which lists the styles in this same order.
     */
    private static final int PREF_SMALL = 0;
    private static final int PREF_MEDIUM = 1;
    private static final int PREF_LARGE = 2;
    private static final int PREF_XLARGE = 3;
    private static final int PREF_XXLARGE = 4;

    /**
     * Stays null when no IUserService is found; String.format then writes null into the key, so
     * all such cases share one stored level.
     */
    public static String KEY_UID;

    //初始化时获取UID
    static {
        // Runs once at class initialization, and only the first service found supplies the id.
        Iterator<IUserService> iterator = AnnotationServiceLoader.load(IUserService.class)
                .iterator();
        if (iterator.hasNext()) {
            KEY_UID = iterator.next().getUserId();
        }
    }

    /**
     * 获取Style对应的分档
     *
     * @return {@link #PREF_SMALL} <br> {@link #PREF_MEDIUM} <br> {@link #PREF_LARGE} <br>
     * {@link #PREF_XLARGE} <br> {@link #PREF_XXLARGE}
     */
    public static int getFontStyleLevel() {
        // When nothing is stored this yields PREF_MEDIUM; a stored value outside 0..4, such as 7,
        // falls to the default branch and also becomes 1.
        int level = RememberHolder.INSTANCE.getInt(String.format(KEY_FONT_STYLE, KEY_UID), PREF_MEDIUM);
        switch (level) {
            case PREF_SMALL:
            case PREF_MEDIUM:
            case PREF_LARGE:
                break;
            case PREF_XLARGE:
                level = PREF_XLARGE;
                break;
            case PREF_XXLARGE:
                level = PREF_XXLARGE;
                break;
            default:
                level = PREF_MEDIUM;
                break;
        }
        return level;
    }

    public static int getMinFontStyleLevel() {
        return PREF_SMALL;
    }

    public static int getMaxFontStyleLevel() {
        return PREF_XXLARGE;
    }

    public static void setFontStyleLevel(int level) {
        // Clamps rather than rejects: -3 is saved as 0 and 9 as 4.
        if (level < 0) {
            level = 0;
        }
        if (level > PREF_XXLARGE) {
            level = PREF_XXLARGE;
        }
        RememberHolder.INSTANCE.putInt(String.format(KEY_FONT_STYLE, KEY_UID), level);
    }

    @Deprecated
    public static void setUserId(String uid) {
        KEY_UID = uid;
    }

    public static int getFontStyle() {
        int level = getFontStyleLevel();
        int style;
        switch (level) {
            case PREF_SMALL:
                style = R.style.FontStyle_Small;
                break;
            case PREF_MEDIUM:
                style = R.style.FontStyle_Medium;
                break;
            case PREF_LARGE:
                style = R.style.FontStyle_Large;
                break;
            case PREF_XLARGE:
                style = R.style.FontStyle_XLarge;
                break;
            case PREF_XXLARGE:
                style = R.style.FontStyle_XXLarge;
                break;
            default:
                style = R.style.FontStyle_Medium;
                break;
        }
        return style;
    }

    /**
     * Any style id that is not one of the five FontStyle resources is saved as the medium level.
     */
    public static void setFontStyle(int style) {
        int level;
        if (style == R.style.FontStyle_Small) {
            level = PREF_SMALL;
        } else if (style == R.style.FontStyle_Medium) {
            level = PREF_MEDIUM;
        } else if (style == R.style.FontStyle_Large) {
            level = PREF_LARGE;
        } else if (style == R.style.FontStyle_XLarge) {
            level = PREF_XLARGE;
        } else if (style == R.style.FontStyle_XXLarge) {
            level = PREF_XXLARGE;
        } else {
            level = PREF_MEDIUM;
        }
        setFontStyleLevel(level);
    }

    /**
     * Returns the name at the index where the current style sits in getStyleResArray, so the names
     * array must list sizes in the same order; an empty string comes back when no entry matches.
     */
    public static String getFontStyleName(Resources resources) {
        int targetStyle = getFontStyle();
        int[] stylesRes = getStyleResArray(resources);
        String[] stylesName = getStyleNameArray(resources);
        for (int i = 0; i < stylesRes.length; i++) {
            if (stylesRes[i] == targetStyle) {
                return stylesName[i];
            }
        }
        return "";
    }

    public static String[] getStyleNameArray(Resources resources) {
        //如果字符串数组为空或 length == 0 就走 resource 取值
        String[] strArr = null;
        Iterator<IFontSizeNameService> iterator = AnnotationServiceLoader.load(IFontSizeNameService.class)
                .iterator();
        if (iterator.hasNext()) {
            strArr = iterator.next().getNameArr();
        }
        // A service array that is null or empty falls back to the resource array; a non-empty one
        // is used as is, whatever its length.
        if (strArr == null || strArr.length == 0) {
            return resources.getStringArray(R.array.FontStyleName);
        } else {
            return strArr;
        }
    }

    public static int[] getStyleResArray(Resources resources) {
        return new int[]{
                R.style.FontStyle_Small,
                R.style.FontStyle_Medium,
                R.style.FontStyle_Large,
                R.style.FontStyle_XLarge,
                R.style.FontStyle_XXLarge
        };
    }

    public static int getSizeByLevel(Context context, @StyleRes int style,
                                     @StyleableRes int attrValueId) {
        // attrValueId is an index into R.styleable.FontSize; a style without that attribute gives
        // 0, and recycle comes after the read because the TypedArray may not be used once
        // returned.
        TypedArray array = context.obtainStyledAttributes(style, R.styleable.FontSize);
        int attrValue = array.getDimensionPixelSize(attrValueId, 0);
        array.recycle();
        return attrValue;
    }

}
