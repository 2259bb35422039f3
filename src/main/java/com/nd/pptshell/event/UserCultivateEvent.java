/*
 * User-progression event pairing a user id with an operation code kept as a plain int that matches
 * OperateType values.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 用户养成事件
 */

public class UserCultivateEvent extends BaseEvent {
    public enum OperateType {
        /**
         * 刷新等级
         */
        REFRESH_LEVEL(1);
        int value;

        OperateType(int value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getValue() {
            return value;
        }
    }

    public String userId;
    /**
     * Raw code rather than the enum; REFRESH_LEVEL.getValue() gives 1, and the constructor accepts
     * any int without checking it.
     */
    public int operateType;

    public UserCultivateEvent(String uid, int op) {
        userId = uid;
        operateType = op;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
