/*
 * Transfer-file commands with no stored code. parseInt maps wire values 1 to 10 onto the constants
 * in declaration order and maps everything else to NONE. Each constant's wire value therefore
 * equals its ordinal(): NONE is 0 and TFC_TRANSFER_FILE_RECEIVE_RESPONSE is 10. Reordering or
 * inserting constants without also editing the switch would break that match.
 */
package com.nd.pptshell.order;

public enum PPTShellTransferFileResumeOrder {

    NONE,

    TFC_TRANSFER_FILE_START,
    TFC_TRANSFER_FILE_END,
    TFC_TRANSFER_FILE_DATA,
    TFC_TRANSFER_FILE_CANCEL,
    TFC_TRANSFER_FILE_CHECK_EXISTS,
    TFC_TRANSFER_FILE_CHECK_RESULT,
    TFC_TRANSFER_FILE_ALL_INTERRUPT,//文件全部下载失败

    TFC_TRANSFER_FILE_DATA_RESPONSE,
    TFC_TRANSFER_FILE_END_RESPONSE,
    TFC_TRANSFER_FILE_RECEIVE_RESPONSE,
    ;

    /**
     * Unlike the sibling enums, no int is stored here, so the only way to get back a constant's
     * wire value is ordinal().
     */
    PPTShellTransferFileResumeOrder() {
    }

    public static PPTShellTransferFileResumeOrder parseInt(int value) {
        PPTShellTransferFileResumeOrder cmd;
        switch (value) {
            case 1:
                cmd = TFC_TRANSFER_FILE_START;
                break;
            case 2:
                cmd = TFC_TRANSFER_FILE_END;
                break;
            case 3:
                cmd = TFC_TRANSFER_FILE_DATA;
                break;
            case 4:
                cmd = TFC_TRANSFER_FILE_CANCEL;
                break;
            case 5:
                cmd = TFC_TRANSFER_FILE_CHECK_EXISTS;
                break;
            case 6:
                cmd = TFC_TRANSFER_FILE_CHECK_RESULT;
                break;
            case 7:
                cmd = TFC_TRANSFER_FILE_ALL_INTERRUPT;
                break;
            case 8:
                cmd = TFC_TRANSFER_FILE_DATA_RESPONSE;
                break;
            case 9:
                cmd = TFC_TRANSFER_FILE_END_RESPONSE;
                break;
            case 10:
                cmd = TFC_TRANSFER_FILE_RECEIVE_RESPONSE;
                break;
            // Zero, negatives and any value above 10, for example 11, all decode to NONE.
            default:
                cmd = NONE;
                break;
        }
        return cmd;
    }
}
