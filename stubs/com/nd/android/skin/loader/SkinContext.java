// Stand-in for the maker's skin engine (not served): resource look-ups through the current skin.
package com.nd.android.skin.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public interface SkinContext {
    int convertResourceId(int id);

    int getAttrIdentifier(int id);

    int getAttrIdentifier(String name);

    Context getBaseContext();

    int getColor(int id);

    int getColor(String name);

    ColorStateList getColorStateList(int id);

    ColorStateList getColorStateList(String name);

    Context getContext();

    float getDimension(int id);

    float getDimension(String name);

    int getDimensionPixelSize(int id);

    int getDimensionPixelSize(String name);

    Drawable getDrawable(int id);

    Drawable getDrawable(String name);

    int[] getIntArray(int id);

    int[] getIntArray(String name);

    String getPageageName();

    Resources getResources();

    String[] getStringArray(int id);

    String[] getStringArray(String name);

    int getStyleIdentifier(int id);

    int getStyleIdentifier(String name);

    CharSequence[] getTextArray(int id);

    CharSequence[] getTextArray(String name);

    Resources.Theme getTheme();

    boolean isOriginal();

    TypedArray obtainTypedArray(int id);

    TypedArray obtainTypedArray(String name);
}
