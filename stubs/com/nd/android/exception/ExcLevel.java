// Stand-in for the maker's exception reporter (not served): severity of a reported exception.
package com.nd.android.exception;

public enum ExcLevel {
    DEBUG, INFO, WARN, ERROR, FATAL
}
