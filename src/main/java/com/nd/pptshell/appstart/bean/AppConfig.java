package com.nd.pptshell.appstart.bean;

import com.nd.pptshell.thirdLogin.ThirdKeyConfig;

import java.util.Map;

/**
 * The app config file of the current version (assets): app ids, third-party keys and extra
 * settings such as the locale config file and the album name.
 */
public class AppConfig {
    public AppIdConfig appIdConfig;
    public ThirdKeyConfig thirdKeyConfig;
    public Map<String, String> extraInfo;

    public ThirdKeyConfig getThirdKeyConfig() {
        return thirdKeyConfig;
    }
}
