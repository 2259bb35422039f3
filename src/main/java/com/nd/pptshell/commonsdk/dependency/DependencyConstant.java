/*
 * Lookup keys under which providers are registered in the dependency registry.
 */
package com.nd.pptshell.commonsdk.dependency;

public class DependencyConstant {

    // OCR服务依赖项
    public final static String OCR_DEPENDENCY = "ocr_dependency";

    public final static String NET_DISK_DEPENDENCY = "net_disk_dependency";
}
