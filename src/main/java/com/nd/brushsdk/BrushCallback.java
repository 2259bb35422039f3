/*
 * Receives brush data as a string tagged with an int origin.
 */
package com.nd.brushsdk;

/**
 * 画笔通用数据回调
 */
public interface BrushCallback {
    void onGetData(int from, final String data);
}
