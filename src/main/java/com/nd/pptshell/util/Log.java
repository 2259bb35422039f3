package com.nd.pptshell.util;

/**
 * The app's log under its older package: the same class as com.nd.pptshell.common.log.Log.
 */
public class Log extends com.nd.pptshell.common.log.Log {
}
