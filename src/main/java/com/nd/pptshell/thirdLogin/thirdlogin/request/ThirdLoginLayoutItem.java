package com.nd.pptshell.thirdLogin.thirdlogin.request;

import java.util.List;

/**
 * The login platforms of a channel, as the third-login service lists them.
 */
public class ThirdLoginLayoutItem {

    public int count;
    public List<ThirdLoginItem> items;

    public int getCount() {
        return count;
    }

    public List<ThirdLoginItem> getItems() {
        return items;
    }
}
