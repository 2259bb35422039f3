package com.nd.pptshell.util;

/**
 * Under its older package: the same class as com.nd.pptshell.common.util.DeviceUtil.
 */
public class DeviceUtil extends com.nd.pptshell.common.util.DeviceUtil {
}
