package com.nd.pptshell.event;

/**
 * 功能：EventBus事件：点名工具的重新开始事件
 */

public class RandomRestartEvent {
}
