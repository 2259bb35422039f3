package com.nd.ppt.guide.bean;

import android.view.View;

/**
 * Where a view lies in its window and how big it is, taken when the info is made.
 */
public class ViewLayoutInfo {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public ViewLayoutInfo(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        x = location[0];
        y = location[1];
        width = view.getWidth();
        height = view.getHeight();
    }

    public ViewLayoutInfo(int left, int top, int width, int height) {
        x = left;
        y = top;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
