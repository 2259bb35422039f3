/*
 * Progress callbacks a previewer fires: loading started, finished, or failed.
 */
package com.nd.pptshell.file.preview;

public interface OnRenderListener {
    void onLoading();

    void onComplete();

    void onError(Throwable t);
}
