/*
 * Callback that hands three typed values, R1, R2 and R3, to the receiver.
 */
package com.nd.pptshell.callback;

/**
 * 接口：可以回调出3个参数
 */
public interface Callback3<R1, R2, R3> extends Callback {
    void call(R1 r1, R2 r2, R3 r3);
}
