package com.nd.pptshell.callback;

/**
 * 标记接口，泛型回调接口的顶层接口
 */
public interface Callback {
}
