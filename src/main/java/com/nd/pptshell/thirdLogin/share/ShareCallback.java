/*
 * Share callback that extends IShareCallback with a notification for when the target app is not
 * installed.
 */
package com.nd.pptshell.thirdLogin.share;

/**
 * 分享
 */

public interface ShareCallback extends IShareCallback {

    void onAppUnInstall();

}
