/*
 * Marks a listener's onReceive with a tag; the dispatcher skips messages whose tag does not match
 * it.
 */
package com.nd.pptshell.toolsetting.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MsgTag {

    String tag();

}
