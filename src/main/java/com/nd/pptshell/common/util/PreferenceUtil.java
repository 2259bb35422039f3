package com.nd.pptshell.common.util;

/**
 * Under the common package: the same class as com.nd.pptshell.util.PreferenceUtil.
 */
public class PreferenceUtil extends com.nd.pptshell.util.PreferenceUtil {
}
