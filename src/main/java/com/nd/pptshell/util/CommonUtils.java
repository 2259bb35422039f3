package com.nd.pptshell.util;

/**
 * The app's common helpers under their older package: the same class as
 * com.nd.pptshell.common.util.CommonUtils.
 */
public class CommonUtils extends com.nd.pptshell.common.util.CommonUtils {
}
