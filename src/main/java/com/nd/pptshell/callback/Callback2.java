/*
 * Callback that hands two typed values, R1 and R2, to the receiver.
 */
package com.nd.pptshell.callback;

/**
 * 接口：可以回调出2个参数
 */
public interface Callback2<R1, R2> extends Callback {
    void call(R1 r1, R2 r2);
}
