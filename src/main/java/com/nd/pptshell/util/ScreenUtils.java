package com.nd.pptshell.util;

/**
 * Under its older package: the same class as com.nd.pptshell.common.util.ScreenUtils.
 */
public class ScreenUtils extends com.nd.pptshell.common.util.ScreenUtils {
}
