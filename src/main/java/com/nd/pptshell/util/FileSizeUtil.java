package com.nd.pptshell.util;

/**
 * Under its older package: the same class as com.nd.pptshell.common.util.FileSizeUtil.
 */
public class FileSizeUtil extends com.nd.pptshell.common.util.FileSizeUtil {
}
