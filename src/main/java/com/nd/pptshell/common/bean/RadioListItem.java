/*
 * Holds one row of a single-choice list: an optional id, a display name and a checked flag, all
 * mutable so the adapter can move the check between items.
 */
package com.nd.pptshell.common.bean;

public class RadioListItem {

    private String mId;
    private String mName;
    private boolean mIsCheck;

    /**
     * The id stays null and the item starts unchecked.
     */
    public RadioListItem(String name) {
        mName = name;
    }

    public RadioListItem(String name, boolean isCheck) {
        mName = name;
        mIsCheck = isCheck;
    }

    public RadioListItem(String id, String name, boolean isCheck) {
        mId = id;
        mName = name;
        mIsCheck = isCheck;
    }

    public boolean isCheck() {
        return mIsCheck;
    }

    public void setCheck(boolean check) {
        mIsCheck = check;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }
}
