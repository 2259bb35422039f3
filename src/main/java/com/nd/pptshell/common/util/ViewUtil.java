package com.nd.pptshell.common.util;

/**
 * Under the common package: the same class as com.nd.pptshell.ocr.utils.ViewUtil.
 */
public class ViewUtil extends com.nd.pptshell.ocr.utils.ViewUtil {
}
