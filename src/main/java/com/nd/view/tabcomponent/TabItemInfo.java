/*
 * Describes one tab: resource ids for its label and two icons, a class name, and a flag read by
 * isNotSwitchTab. Each instance draws a random UUID when built. getId joins the class name and
 * that UUID, so two items for the same class still have different ids.
 */
package com.nd.view.tabcomponent;

import com.nd.sdp.imapp.fix.Hack;

import java.util.UUID;

public final class TabItemInfo {
    private int mShowName;
    private int mNormalIcon;
    private int mPressIcon;
    private String className = null;//对应的className
    private boolean mNotSwitchTab; //是否不跳转
    /**
     * Set only in the constructors and never changed afterwards.
     */
    private String uuid = null;
    public TabItemInfo() {
        uuid = UUID.randomUUID().toString();
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * clazz must not be null; only its fully qualified name is stored. mNotSwitchTab stays false.
     */
    public TabItemInfo(Class clazz, int mNormalIcon, int mPressIcon, int mShowName) {
        uuid = UUID.randomUUID().toString();
        this.className=clazz.getName();
        this.mNormalIcon=mNormalIcon;
        this.mPressIcon=mPressIcon;
        this.mShowName=mShowName;
    }
    public int getShowName() {
        return mShowName;
    }

    public void setShowName(int mShowName) {
        this.mShowName = mShowName;
    }

    public int getPressIconId() {
        return mPressIcon;
    }

    public void setPressIcon(int mPressIcon) {
        this.mPressIcon = mPressIcon;
    }

    public int getNormalIconId() {
        return mNormalIcon;
    }

    public void setNormalIcon(int mNormalIcon) {
        this.mNormalIcon = mNormalIcon;
    }

    public boolean isNotSwitchTab() {
        return mNotSwitchTab;
    }

    public void setNotSwitchTab(boolean notSwitchTab) {
        mNotSwitchTab = notSwitchTab;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getId() {
        // For class com.example.Home this yields "com.example.Home==" followed by the UUID; with
        // no class name set it starts with "null==".
        return getClassName() + "==" + getUuid();
    }

    public String getUuid() {
        return uuid;
    }
}
