/*
 * Returns a throwable's message, or the literal text "null" when the throwable or its message is
 * absent.
 */
package com.nd.pptshell.recordlesson.utils;

public class ExceptionUtils {

    public ExceptionUtils() {
    }

    public static String getMsg(Throwable e) {
        return (null == e || null == e.getMessage()) ? "null" : e.getMessage();
    }
}
