// Stand-in for the maker's UC component (not served): the default telephone region (China, 86).
package com.nd.sdp.uc.adapter.utils;

public class RegionCodeUtil {
    public static int getRegionCode() {
        return 86;
    }

    public static String getRegionCodeStr() {
        return "+" + getRegionCode();
    }
}
