package com.nd.pptshell.thirdLogin.share;

import com.nd.pptshell.thirdLogin.ThirdConstants;

/**
 * What to share, asked of the caller when the share starts.
 */
public interface IShareRequest {

    void onPackageUninstall(ThirdConstants.ShareType shareType);

    String setShareTitle();

    String setShareIconUrl();

    String setShareUrl();

    String setShareDescription();
}
