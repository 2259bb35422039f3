/*
 * Callback that hands one value of type R1 to the receiver.
 */
package com.nd.pptshell.callback;

/**
 * 接口：可以回调出1个参数
 */
public interface Callback1<R1> extends Callback {
    void call(R1 r1);
}
