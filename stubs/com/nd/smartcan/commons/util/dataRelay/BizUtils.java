// Stand-in for the maker's data-relay helpers (not served).
package com.nd.smartcan.commons.util.dataRelay;

public class BizUtils {
    /** True when the stored flag has any of the asked flag bits. */
    public static boolean getAndFlag(int flag, int bizFlag) {
        return (flag & bizFlag) != 0;
    }
}
