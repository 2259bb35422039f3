/*
 * String names used as AdhocMsg.type and matched against @AdhocMsgType values by exact equality,
 * so receivers must use these constants rather than retyped strings. AdhocManager's callbacks
 * produce every name here except FILE_SEND_START.
 */
package com.nd.pptshell.adhoc.dispatch;

/**
 * Names of the ad hoc events that AdhocDispatchManager hands to @AdhocMsgType methods.
 */
public class AdhocMsgMethodName {
    public static final String ECI_LINK_SUCCESS = "eci_link_success";
    public static final String ECI_LINK_CLOSE = "eci_link_close";
    public static final String ECI_SEND_CMD = "eci_send_cmd";
    public static final String FILE_SEND_START = "file_send_start";
    public static final String FILE_SEND_PROGRESS = "file_send_progress";
    public static final String FILE_SEND_END = "file_send_end";
    public static final String FILE_SEND_EXCEPTION = "file_send_exception";
    public static final String FILE_RECIEVE_STATR = "file_recieve_start";
    public static final String FILE_RECIEVE_PROGRESS = "file_recieve_progress";
    public static final String FILE_RECIEVE_END = "file_recieve_end";
    public static final String FILE_RECIEVE_EXCEPTION = "file_recieve_exception";
}
