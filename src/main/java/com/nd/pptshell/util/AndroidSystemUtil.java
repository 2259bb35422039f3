package com.nd.pptshell.util;

/**
 * System facts: the same helpers as com.nd.pptshell.common.util.DeviceUtil (isServiceRunning...).
 */
public class AndroidSystemUtil extends com.nd.pptshell.common.util.DeviceUtil {
}
