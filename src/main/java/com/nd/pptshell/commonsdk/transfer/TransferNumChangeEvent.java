/*
 * Immutable event that carries a task count together with its category. TransferNumMonitor posts
 * it through EventBus.
 */
package com.nd.pptshell.commonsdk.transfer;

/**
 * 传输数量变化
 */

public class TransferNumChangeEvent {
    private int mCount;
    private TransferCategory mCategory;

    public TransferNumChangeEvent(int count, TransferCategory category) {
        this.mCount = count;
        this.mCategory = category;
    }

    public int getCount() {
        return mCount;
    }

    public TransferCategory getCategory() {
        return mCategory;
    }
}
