package com.nd.pptshell.event;

/**
 * <p>
 * 功能 ：EventBus 事件， 搜索
 * </p>
 */

public class SearchResourceEvent extends BaseEvent {
}
