/*
 * Download-by-URL command codes 0 to 6, with start and cancel first and the response codes after
 * them, decoded from an int by match.
 */
package com.nd.pptshell.order;

public enum PPTShellDownloadFileByUrlOrder {

    NONE(0),
    START(1),   //开始下载
    CANCEL(2),   //取消下载
    START_RESPONSE(3),
    PROGRESS_RESPONSE(4),
    END_RESPONSE(5),
    ERROR_RESPONSE(6),
    ;

    public int value;

    PPTShellDownloadFileByUrlOrder(int ord) {
        value = ord;
    }
    /**
     * Returns NONE for any code outside 0..6, for example 9.
     */
    public static PPTShellDownloadFileByUrlOrder match(int code) {
        for (PPTShellDownloadFileByUrlOrder temp : PPTShellDownloadFileByUrlOrder.values()) {
            if (code == temp.value) {
                return temp;
            }
        }
        return NONE;
    }
}
