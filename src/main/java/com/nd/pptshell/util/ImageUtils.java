package com.nd.pptshell.util;

/**
 * Under its older package: the same class as com.nd.pptshell.common.util.ImageUtils.
 */
public class ImageUtils extends com.nd.pptshell.common.util.ImageUtils {
}
