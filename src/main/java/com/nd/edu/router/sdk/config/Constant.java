/*
 * Holds one shared string constant, named as an event-from tag value.
 */
package com.nd.edu.router.sdk.config;

/**
 * 常量 类
 */
public interface Constant {

    String EVENT_FORM_TAG_VALUE = "elRouter";
}
