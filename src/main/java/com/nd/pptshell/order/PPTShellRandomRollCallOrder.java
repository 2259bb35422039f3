package com.nd.pptshell.order;

/**
 * Describe:随机选人相关命令
 */

public enum PPTShellRandomRollCallOrder {
    RANDOM_NONE(0),                                        //错误命令
    RANDOM_OPEN(1),                                        //开启随机点名
    RANDOM_CLOSE(2),                                       //关闭随机点名
    RANDOM_SEND_STUDENTLIST(3),                            //发送学生列表
    RANDOM_BEGIN(4),           //开始点人
    RANDOM_PICKER_RANGE(5),     //设置点名人数范围
    RANDOM_PICKER_NUMBER(6),   //获取随机点到的人数
    RANDOM_PICKER_RESTART(7),   //重新开始点名
    RANDOM_PICKER_RESULT(8),   //点名成功
    RANDOM_PICKER_FAIL(9),     //点名失败
    RANDOM_PICKER_BEGINING(10), //点名进行中，已开始
    RANDOM_OPEN_RESPONE(11), //点名开启已完成
    RANDOM_REQUEST_SYNCACCOUNT(12);           //同步账号信息
    /**
     * getValue returns the wire code, which equals the ordinal for every constant here.
     */
    private int value = 0;

    private PPTShellRandomRollCallOrder(int value) {
        this.value = value;
    }


    public int getValue() {
        return this.value;
    }

    public static PPTShellRandomRollCallOrder parse(int order){
        // This looks up by ordinal, not by value, so it only works while values run 0..12 in
        // declaration order. A code outside that range maps to RANDOM_NONE.
        PPTShellRandomRollCallOrder[] orders = values();
        return (order >= 0 && order < orders.length) ? orders[order] : RANDOM_NONE;
    }
}
