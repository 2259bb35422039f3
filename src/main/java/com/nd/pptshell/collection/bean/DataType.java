/*
 * Data sets a statistics record can ask for, each with a numeric value; in CollectData.Builder,
 * TYPE_ALL switches on every flag.
 */
package com.nd.pptshell.collection.bean;

/**
 *采集数据类型
 */

public enum DataType {
    TYPE_USER(1),
    TPYE_DEVICE(2),
    TYPE_NETWORK(3),
    TYPE_PCUSER(4),
    TYPE_PCDEVICE(5),
    TYPE_PPT(6),
    TYPE_ALL(7);

    private int mValue;

    DataType(int i) {
        mValue = i;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int mValue) {
        this.mValue = mValue;
    }

}
