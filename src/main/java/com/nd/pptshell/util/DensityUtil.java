package com.nd.pptshell.util;

/**
 * Under its older package: the same class as com.nd.pptshell.common.util.DensityUtil.
 */
public class DensityUtil extends com.nd.pptshell.common.util.DensityUtil {
}
