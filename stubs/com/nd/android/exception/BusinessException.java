// Stand-in for the maker's exception reporter (not served): a business error to report.
package com.nd.android.exception;

public class BusinessException {
    final String module;
    final String tag;
    final String detail;
    ExcLevel level = ExcLevel.ERROR;
    Throwable stack;

    public BusinessException(String module, String tag, String detail) {
        this.module = module;
        this.tag = tag;
        this.detail = detail;
    }

    public void setLevel(ExcLevel level) {
        this.level = level;
    }

    public void setErrorStack(Throwable t) {
        stack = t;
    }
}
