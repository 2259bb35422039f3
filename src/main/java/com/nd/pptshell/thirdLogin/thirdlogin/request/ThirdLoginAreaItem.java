package com.nd.pptshell.thirdLogin.thirdlogin.request;

/**
 * The login channel of a region.
 */
public class ThirdLoginAreaItem {

    public String area_code;
    public long channel_id;
}
