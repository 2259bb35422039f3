package com.nd.pptshell.util;

/**
 * The file helpers under their older package: the same class as
 * com.nd.pptshell.common.util.FileUtils.
 */
public class FileUtils extends com.nd.pptshell.common.util.FileUtils {
}
