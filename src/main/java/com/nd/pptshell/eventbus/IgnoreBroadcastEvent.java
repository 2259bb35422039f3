/*
 * Runtime-retained method marker; EventBusHacker intercepts broadcast events for subscriber
 * methods carrying it.
 */
package com.nd.pptshell.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface IgnoreBroadcastEvent {

}
