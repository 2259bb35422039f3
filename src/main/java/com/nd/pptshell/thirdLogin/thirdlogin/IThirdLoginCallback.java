package com.nd.pptshell.thirdLogin.thirdlogin;

import com.nd.pptshell.thirdLogin.ThirdConstants;

import java.util.Map;

/**
 * Result of a third-party platform authorisation (or of its removal).
 */
public interface IThirdLoginCallback {

    void onStart(ThirdConstants.ShareType shareType);

    void onComplete(ThirdConstants.ShareType shareType, int action, Map<String, String> data);

    void onError(ThirdConstants.ShareType shareType, int action, Throwable throwable);

    void onCancel(ThirdConstants.ShareType shareType, int action);
}
