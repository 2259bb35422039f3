package com.nd.pptshell.util;

/**
 * Under its older package: the same class as com.nd.pptshell.common.util.MotionEventUtils.
 */
public class MotionEventUtils extends com.nd.pptshell.common.util.MotionEventUtils {
}
