package com.nd.pptshell.util;

/**
 * Under the app's util package: the same class as com.nd.pptshell.common.util.MD5Util.
 */
public class MD5Utils extends com.nd.pptshell.common.util.MD5Util {
}
