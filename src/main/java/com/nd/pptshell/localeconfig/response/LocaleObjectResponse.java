package com.nd.pptshell.localeconfig.response;

import com.nd.pptshell.localeconfig.bean.EnvConfig;

/**
 * One object's data from the locale service: the key asked for and the config stored under it.
 */
public class LocaleObjectResponse {
    public String key;
    public EnvConfig value;
}
