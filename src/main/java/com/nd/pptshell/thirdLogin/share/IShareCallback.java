/*
 * Listener for one share attempt, told which ShareType it concerns; ShareHelper hands it to the
 * SDK through UMShareListenerAdapter.
 */
package com.nd.pptshell.thirdLogin.share;

import com.nd.pptshell.thirdLogin.ThirdConstants;

/**
 * 分享结果
 */
public interface IShareCallback {

    void onStart(ThirdConstants.ShareType shareType);

    void onResult(ThirdConstants.ShareType shareType);

    void onError(ThirdConstants.ShareType shareType, Throwable throwable);

    void onCancel(ThirdConstants.ShareType shareType);
}
