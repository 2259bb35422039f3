// Stand-in for the maker's skin engine (not served): a skin given by a Resources object and its package, usable as
// a Context; an app resource id is mapped to the skin resource of the same type and name (the app's own when the
// skin lacks it). getColor/getColorStateList/getDrawable(int) are Context's, read from the skin resources.
package com.nd.android.skin.loader;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class ResourcesSkinContext extends ContextWrapper implements SkinContext {
    private final Context mContext;
    private final Resources mRes;
    private final String mPackage;
    private final boolean mOriginal;
    private Resources.Theme mTheme;

    public ResourcesSkinContext(Context context, Resources res, String pkg) {
        super(context);
        mContext = context;
        mRes = res;
        mPackage = pkg;
        mOriginal = res == context.getResources();
    }

    @Override
    public int convertResourceId(int id) {
        if (mOriginal) {
            return id;
        }
        Resources app = mContext.getResources();
        int skinId = mRes.getIdentifier(app.getResourceEntryName(id), app.getResourceTypeName(id), mPackage);
        return skinId != 0 ? skinId : id;
    }

    private Resources res(int convertedId, int id) {
        return convertedId == id && !mOriginal ? mContext.getResources() : mRes;
    }

    private int id(String name, String type) {
        return mRes.getIdentifier(name, type, mPackage);
    }

    @Override
    public int getAttrIdentifier(int id) {
        return convertResourceId(id);
    }

    @Override
    public int getAttrIdentifier(String name) {
        return id(name, "attr");
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getColor(String name) {
        return mRes.getColor(id(name, "color"));
    }

    @Override
    public ColorStateList getColorStateList(String name) {
        return mRes.getColorStateList(id(name, "color"));
    }

    @Override
    public float getDimension(int id) {
        int c = convertResourceId(id);
        return res(c, id).getDimension(c);
    }

    @Override
    public float getDimension(String name) {
        return mRes.getDimension(id(name, "dimen"));
    }

    @Override
    public int getDimensionPixelSize(int id) {
        int c = convertResourceId(id);
        return res(c, id).getDimensionPixelSize(c);
    }

    @Override
    public int getDimensionPixelSize(String name) {
        return mRes.getDimensionPixelSize(id(name, "dimen"));
    }

    @Override
    public Drawable getDrawable(String name) {
        return mRes.getDrawable(id(name, "drawable"));
    }

    @Override
    public int[] getIntArray(int id) {
        int c = convertResourceId(id);
        return res(c, id).getIntArray(c);
    }

    @Override
    public int[] getIntArray(String name) {
        return mRes.getIntArray(id(name, "array"));
    }

    @Override
    public String getPageageName() {
        return mPackage;
    }

    @Override
    public Resources getResources() {
        // Returns the skin resources, not the wrapped context's as ContextWrapper would, so every
        // inherited Context call that reads getResources(), such as getString(int) or
        // getColor(int), looks the id up in the skin.
        return mRes;
    }

    @Override
    public String[] getStringArray(int id) {
        int c = convertResourceId(id);
        return res(c, id).getStringArray(c);
    }

    @Override
    public String[] getStringArray(String name) {
        return mRes.getStringArray(id(name, "array"));
    }

    @Override
    public int getStyleIdentifier(int id) {
        return convertResourceId(id);
    }

    @Override
    public int getStyleIdentifier(String name) {
        return id(name, "style");
    }

    @Override
    public CharSequence[] getTextArray(int id) {
        int c = convertResourceId(id);
        return res(c, id).getTextArray(c);
    }

    @Override
    public CharSequence[] getTextArray(String name) {
        return mRes.getTextArray(id(name, "array"));
    }

    @Override
    public Resources.Theme getTheme() {
        // Unlike ContextWrapper, which hands back the base context's theme, this builds one lazily
        // from the skin resources; only the original skin copies the app theme's attributes into
        // it, so a loaded skin's theme starts empty.
        if (mTheme == null) {
            mTheme = mRes.newTheme();
            if (mOriginal) {
                mTheme.setTo(mContext.getTheme());
            }
        }
        return mTheme;
    }

    @Override
    public boolean isOriginal() {
        return mOriginal;
    }

    @Override
    public TypedArray obtainTypedArray(int id) {
        int c = convertResourceId(id);
        return res(c, id).obtainTypedArray(c);
    }

    @Override
    public TypedArray obtainTypedArray(String name) {
        return mRes.obtainTypedArray(id(name, "array"));
    }
}
