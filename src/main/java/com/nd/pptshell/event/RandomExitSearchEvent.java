package com.nd.pptshell.event;

/**
 * 功能 ：EventBus  随机搜索结束事件
 */

public class RandomExitSearchEvent {
}
