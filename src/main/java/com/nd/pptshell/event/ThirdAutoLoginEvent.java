/*
 * Carries the user info for an automatic third-party login, stored as passed in the one public
 * field.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.thirdLogin.thirdlogin.request.JsResponseUserInfo;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Function：第三方自动登录事件
 */
public class ThirdAutoLoginEvent extends BaseEvent {

    public JsResponseUserInfo userInfo;

    public ThirdAutoLoginEvent(JsResponseUserInfo userInfo) {
        this.userInfo = userInfo;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
