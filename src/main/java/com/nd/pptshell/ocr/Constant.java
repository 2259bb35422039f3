package com.nd.pptshell.ocr;

public class Constant {

    /** Key of the OCR dependency in the OCR DependencyMgr. */
    public static final String OCR_DEPENDENCY = "ocr_dependency";
}
