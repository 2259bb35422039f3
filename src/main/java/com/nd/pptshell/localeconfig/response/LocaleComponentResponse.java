package com.nd.pptshell.localeconfig.response;

import java.util.List;

/**
 * The locale component's description: its id and the language keys it holds.
 */
public class LocaleComponentResponse {
    public int id;
    public String name;
    public List<String> keys;
}
