package com.nd.pptshell.util;

/**
 * The date helpers under their older package: the same class as
 * com.nd.pptshell.common.util.DateUtil.
 */
public class DateUtil extends com.nd.pptshell.common.util.DateUtil {
}
