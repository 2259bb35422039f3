/*
 * Callback contract reporting load progress, success, or failure with an error code.
 */
package com.nd.pptshell.appstart.web;

public interface LoadListener {

    void onProgress(int progress);

    void onSuccess();

    void onError(int errorCode);
}
