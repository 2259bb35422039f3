/*
 * Carries one boolean, fixed in the constructor and read through isShowSearch, for event
 * subscribers.
 */
package com.nd.pptshell.event;

/**
 * <p>
 * 功能 ：EventBus 点名工具的随机搜索事件
 * </p>
 */

public class RandomSearchEvent {
    private boolean isShowSearch;

    public RandomSearchEvent(boolean isShowSearch) {
        this.isShowSearch = isShowSearch;
    }

    public boolean isShowSearch() {
        return isShowSearch;
    }
}
