package com.nd.pptshell.eventbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件订阅的注解
 * 此类的事件订阅者必须是ComponentBase的实例。否则无效
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    /**
     * 订阅的事件名称
     */
    String event();

    /**
     * 是否同步
     */
    boolean isSyn() default true;
}
