package com.nd.pptshell.util;

/**
 * Under its older package: the same class as com.nd.pptshell.common.util.StringUtils.
 */
public class StringUtils extends com.nd.pptshell.common.util.StringUtils {
}
