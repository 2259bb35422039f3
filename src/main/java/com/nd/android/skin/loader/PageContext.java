/*
 * Wraps a SkinContext and a base Context so that views get skin-aware resources and theme through
 * one object. Nearly every resource lookup is forwarded to the wrapped SkinContext; the exceptions
 * are the name-based array getters, which return empty arrays. While the skin is the original one,
 * getContext and getTheme return the base context and its theme. Otherwise they build a fresh
 * theme from the skin's resources, using the style whose entry name matches the base context's
 * current theme, together with a ContextThemeWrapper whose resources and theme fields are swapped
 * in by reflection.
 */
package com.nd.android.skin.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 代理了 SkinContext ，并且根据当前是否是原始皮肤对部分方法进行抽象，统一视图层的肤色管理和资源获取
 */
public class PageContext implements SkinContext {

    /**
     * The skin that lookups are forwarded to; its isOriginal() decides whether getContext and
     * getTheme rebuild anything.
     */
    private SkinContext mBaseSkinContext;
    /**
     * The context the page was built with; getBaseContext returns it unchanged, and it is used as
     * is while the skin is original.
     */
    private Context mBaseContext;

    public PageContext(Context context, SkinContext skinContext) {
        mBaseContext = context;
        mBaseSkinContext = skinContext;
    }

    /**
     * Builds a new ContextThemeWrapper on each call. From M on, the theme is passed to the
     * constructor; below M, the wrapper is made with theme id 0 and its mTheme field is then
     * overwritten by reflection. In both branches mResources is replaced with the skin's
     * Resources, so lookups through the wrapper resolve against the skin package.
     */
    private Context getNewContext(Context context) {
        Resources.Theme theme = getNewTheme(context);
        ContextThemeWrapper contextThemeWrapper;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contextThemeWrapper = new ContextThemeWrapper(context, theme);
            replaceObjMember(contextThemeWrapper, "mResources", getResources());
        } else {
            contextThemeWrapper = new ContextThemeWrapper(context, 0);
            replaceObjMember(contextThemeWrapper, "mResources", getResources());
            replaceObjMember(contextThemeWrapper, "mTheme", theme);
        }
        return contextThemeWrapper;
    }

    /**
     * Starts from a copy of the skin context's theme, then looks up, in the skin, a style with the
     * same entry name as the base context's current theme and applies it on top.
     */
    private Resources.Theme getNewTheme(Context context) {
        int originId = getOriginalThemeId(context);
        String themeName = context.getResources().getResourceEntryName(originId);
        Resources.Theme theme = getResources().newTheme();
        theme.setTo(mBaseSkinContext.getTheme());
        //获取styleId，并为Theme指定Style
        int newThemeId = getStyleIdentifier(themeName);
        // Passing true for force lets the skin style's values override attributes already copied
        // from the skin theme.
        theme.applyStyle(newThemeId, true);
        return theme;
    }

    /**
     * 获取当前使用的主题的 resId ,不同 sdk 有不同的实现
     * 这里提供一种反射的实现方式
     *
     * @param context 上下文
     * @return 当前使用主题的 res id
     */
    public static int getOriginalThemeId(Context context) {
        try {
            // Calling getTheme first lets the context create its theme before the theme resource
            // id is read.
            context.getTheme();
            // getThemeResId is looked up on Context and invoked by reflection, so the runtime
            // subclass's override is the one that runs.
            Method method = Context.class.getDeclaredMethod("getThemeResId");
            method.setAccessible(true);
            return (Integer) method.invoke(context);
        } catch (Exception e) {
            // Any reflection failure, including a missing method, is printed and falls through to
            // the return of 0.
            e.printStackTrace();
        }
        // 实现错误默认使用宿主的 style
        return 0;
    }

    /**
     * 支持的系统皮肤
     *
     * @return SkinContext
     */
    public static SkinContext getSystemSkinContext() {
        return SkinManager.getInstance().getSystemSkinContext();
    }

    /**
     * Sets a declared field on the given object by reflection. The field is always looked up on
     * ContextThemeWrapper itself rather than on the object's class, and a missing or inaccessible
     * field is only printed, leaving the object unchanged.
     */
    private void replaceObjMember(Object object, String fieldName, Object value) {
        Class<ContextThemeWrapper> themeWrapperClass = ContextThemeWrapper.class;
        try {
            Field mResourcesField = themeWrapperClass.getDeclaredField(fieldName);
            mResourcesField.setAccessible(true);
            // Replace the field value.
            mResourcesField.set(object, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int convertResourceId(int id) {
        return mBaseSkinContext.convertResourceId(id);
    }

    @Override
    public int getAttrIdentifier(int id) {
        return mBaseSkinContext.getAttrIdentifier(id);
    }

    @Override
    public int getAttrIdentifier(String name) {
        return mBaseSkinContext.getAttrIdentifier(name);
    }

    @Override
    public Context getBaseContext() {
        return mBaseContext;
    }

    @Override
    public int getColor(int id) {
        return mBaseSkinContext.getColor(id);
    }

    @Override
    public int getColor(String name) {
        return mBaseSkinContext.getColor(name);
    }

    @Override
    public ColorStateList getColorStateList(int id) {
        return mBaseSkinContext.getColorStateList(id);
    }

    @Override
    public ColorStateList getColorStateList(String name) {
        return mBaseSkinContext.getColorStateList(name);
    }

    @Override
    public Context getContext() {
        // Returns the base context as is while the skin is original; otherwise a new themed
        // wrapper is built on every call.
        return isOriginal() ? mBaseContext : getNewContext(mBaseContext);
    }

    @Override
    public float getDimension(int id) {
        return mBaseSkinContext.getDimension(id);
    }

    @Override
    public float getDimension(String name) {
        return mBaseSkinContext.getDimension(name);
    }

    @Override
    public int getDimensionPixelSize(int id) {
        return mBaseSkinContext.getDimensionPixelSize(id);
    }

    @Override
    public int getDimensionPixelSize(String name) {
        return mBaseSkinContext.getDimensionPixelSize(name);
    }

    @Override
    public Drawable getDrawable(int id) {
        return mBaseSkinContext.getDrawable(id);
    }

    @Override
    public Drawable getDrawable(String name) {
        return mBaseSkinContext.getDrawable(name);
    }

    @Override
    public int[] getIntArray(int id) {
        return mBaseSkinContext.getIntArray(id);
    }

    @Override
    public int[] getIntArray(String name) {
        // Unlike the id overload, this name-based lookup does not consult the skin and always
        // yields an empty array.
        return new int[0];
    }

    @Override
    public String getPageageName() {
        return mBaseSkinContext.getPageageName();
    }

    @Override
    public Resources getResources() {
        return mBaseSkinContext.getResources();
    }

    @Override
    public String[] getStringArray(int id) {
        return mBaseSkinContext.getStringArray(id);
    }

    @Override
    public String[] getStringArray(String name) {
        // Same as the other name-based array getters: the skin is not consulted and the result is
        // always empty.
        return new String[0];
    }

    @Override
    public int getStyleIdentifier(int id) {
        return mBaseSkinContext.getStyleIdentifier(id);
    }

    @Override
    public int getStyleIdentifier(String name) {
        return mBaseSkinContext.getStyleIdentifier(name);
    }

    @Override
    public CharSequence[] getTextArray(int id) {
        return mBaseSkinContext.getTextArray(id);
    }

    @Override
    public CharSequence[] getTextArray(String name) {
        // The skin is not consulted; the result is always an empty array.
        return new CharSequence[0];
    }

    @Override
    public Resources.Theme getTheme() {
        // Returns the base context's own theme while the skin is original; otherwise a freshly
        // built skin theme on every call.
        return isOriginal() ? mBaseContext.getTheme() : getNewTheme(mBaseContext);
    }

    @Override
    public boolean isOriginal() {
        return mBaseSkinContext.isOriginal();
    }

    @Override
    public TypedArray obtainTypedArray(int id) {
        return mBaseSkinContext.obtainTypedArray(id);
    }

    @Override
    public TypedArray obtainTypedArray(String name) {
        return mBaseSkinContext.obtainTypedArray(name);
    }
}
