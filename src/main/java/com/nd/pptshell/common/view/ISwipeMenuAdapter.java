package com.nd.pptshell.common.view;

/**
 * 左滑Adapter接口
 */
public interface ISwipeMenuAdapter {
    /**
     * position指定位置是否支持左滑
     * <p>
     * return -> 是否支持左滑
     */
    boolean isCanSwipe(int position);

    /**
     * position指定位置是否支持点击
     * <p>
     * return -> 是否支持点击
     */
    boolean isCanTouch(int position);
}
