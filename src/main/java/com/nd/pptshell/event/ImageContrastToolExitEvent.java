package com.nd.pptshell.event;

/**
 * 功能：EventBus事件：图片对比工具的退出事件
 */
public class ImageContrastToolExitEvent extends BaseEvent {
}
