package com.nd.pptshell.adhoc.dispatch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method taking one AdhocMsg as the receiver of that event (AdhocMsgMethodName).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AdhocMsgType {
    String type();
}
