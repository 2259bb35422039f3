package com.nd.pptshell.thirdLogin;

/**
 * Keys of the share and third-party login platforms, read from the app config file.
 */
public class ThirdKeyConfig {

    public String umengAppKey;
    public String weixinAppId;
    public String weixinAppSecret;
    public String qqAppId;
    public String qqAppKey;
    public String sinaAppKey;
    public String sinaAppSecret;
    public String sinaRedirectUrl;
}
