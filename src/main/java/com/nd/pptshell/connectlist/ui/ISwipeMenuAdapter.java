/*
 * Per-row rules the list view checks on touch-down to block touching or swiping.
 */
package com.nd.pptshell.connectlist.ui;

public interface ISwipeMenuAdapter {
    /**
     * 是否允许左滑操作
     */
    boolean isCanSwipe(int position);

    /**
     * 是否可以触摸到
     */
    boolean isCanTouch(int position);
}
