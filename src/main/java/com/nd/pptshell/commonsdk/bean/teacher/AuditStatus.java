/*
 * Plain static int constants for audit states, valued -1 through 2, with no type that limits a
 * variable to these four values.
 */
package com.nd.pptshell.commonsdk.bean.teacher;

public class AuditStatus {

    /**
     * 未认证
     */
    public static final int STATUS_UN_CERTIFICATE = -1;

    /**
     * 待审核
     */
    public static final int STATUS_WAIT_REVIEW = 0;

    /**
     * 审核打回
     */
    public static final int STATUS_REVIEW_REJECT = 1;

    /**
     * 审核通过
     */
    public static final int STATUS_REVIEW_PASS = 2;


}
