/*
 * Callback that takes no arguments and only signals that something happened.
 */
package com.nd.pptshell.callback;

/**
 * 0个参数回调接口
 */
public interface Callback0 extends Callback {
    void call();
}
