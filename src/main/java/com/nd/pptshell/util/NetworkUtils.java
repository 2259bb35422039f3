package com.nd.pptshell.util;

/**
 * Under its older package: the same class as com.nd.pptshell.common.util.NetworkUtils.
 */
public class NetworkUtils extends com.nd.pptshell.common.util.NetworkUtils {
}
