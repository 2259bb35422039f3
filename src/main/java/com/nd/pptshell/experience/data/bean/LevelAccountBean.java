/*
 * A Gson target for the level accounts reply; the list stays null when the items key is missing.
 */
package com.nd.pptshell.experience.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LevelAccountBean {

    @SerializedName("items")
    private List<AccountItemBean> accountItemBeans;

    public List<AccountItemBean> getAccountItemBeans() {
        return accountItemBeans;
    }
}
