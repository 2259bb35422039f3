/*
 * Receives an error code and message; IMagicView's file operations each take one.
 */
package com.nd.brushsdk;

public interface IBrushErrorCallback {
    public void onError(int code, String msg);
}
