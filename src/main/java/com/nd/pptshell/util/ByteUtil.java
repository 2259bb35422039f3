package com.nd.pptshell.util;

/**
 * Under its older package: the same class as com.nd.pptshell.common.util.ByteUtil.
 */
public class ByteUtil extends com.nd.pptshell.common.util.ByteUtil {
}
