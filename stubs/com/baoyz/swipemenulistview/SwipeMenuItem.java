// Stand-in for swipemenulistview (not served): one button of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private final Context mContext;
    private int mWidth;
    private Drawable mBackground;
    private Drawable mIcon;
    private String mTitle;
    private int mTitleColor;
    private int mTitleSize;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setBackground(int res) {
        mBackground = mContext.getResources().getDrawable(res);
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setIcon(int res) {
        mIcon = mContext.getResources().getDrawable(res);
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setTitle(int res) {
        mTitle = mContext.getString(res);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public int getTitleSize() {
        return mTitleSize;
    }
}
