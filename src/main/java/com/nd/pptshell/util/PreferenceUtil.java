/*
 * Reads and writes typed values in the app's default SharedPreferences. The preferences object is
 * opened lazily and cached in one static field shared by every method. Each accessor first calls
 * checkSp, so the Context argument matters only until the cache is filled; it is then unused.
 */
package com.nd.pptshell.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * preference管理
 */
public class PreferenceUtil {
    /**
     * sp
     */
    private static SharedPreferences mSp;

    /**
     * 构造函数
     */
    public PreferenceUtil() {
    }

    /**
     * 检查sp是否存在
     */
    private static void checkSp(Context context) {
        // The application context is used, so the cached instance does not hold on to the Activity
        // that happened to make the first call.
        if (null == mSp) {
            mSp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        checkSp(context);
        return mSp.getString(key, defaultValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        checkSp(context);
        // Strings are written with commit, which blocks until saved; the boolean, int and long
        // setters use apply, which saves in the background.
        mSp.edit().putString(key, value).commit();
    }

    /**
     * 获取preference的值
     *
     * @param tag          key
     * @param defaultValue 默认值
     */
    public static boolean getValue(Context context, String tag, boolean defaultValue) {
        checkSp(context);
        return mSp.getBoolean(tag, defaultValue);
    }

    /**
     * 获取int值
     */
    public static int getValue(Context context, String tag, int defaultValue) {
        checkSp(context);
        return mSp.getInt(tag, defaultValue);
    }

    /**
     * 获取long值
     */
    public static long getValue(Context context, String tag, long defaultValue) {
        checkSp(context);
        return mSp.getLong(tag, defaultValue);
    }

    /**
     * 设置boolean值
     */
    public static void setValue(Context context, String tag, boolean value) {
        checkSp(context);
        // apply updates the in-memory values at once, so a getValue right after sees the new
        // value.
        mSp.edit().putBoolean(tag, value).apply();
    }

    /**
     * 设置int值
     */
    public static void setValue(Context context, String tag, int value) {
        checkSp(context);
        mSp.edit().putInt(tag, value).apply();
    }

    /**
     * 设置long值
     */
    public static void setValue(Context context, String tag, long value) {
        checkSp(context);
        mSp.edit().putLong(tag, value).apply();
    }

    /**
     * 判断是否第一次(boolean类型)
     */
    public static boolean isFirstUse(Context context, String tag) {
        // Returns false on the first call for a tag and stores true, so every later call for that
        // tag returns true.
        boolean value = getValue(context, tag, false);
        if (!value) {
            setValue(context, tag, true);
        }
        return value;
    }

    /**
     * The value 3 is a marker for "never set": on first read 0 is stored and read back, so the
     * result is 0 from then on unless changed.
     */
    public static int getHdMode(Context context) {
        // 3 表示尚未设置，此时写入默认值 0
        int index = getValue(context, "HD_MODE", 3);
        if (index == 3) {
            setValue(context, "HD_MODE", 0);
            index = getValue(context, "HD_MODE", 3);
        }

        return index;
    }
}
