package com.nd.pptshell.collection.util;

import com.nd.pptshell.collection.bean.PcUserData;

/**
 * Holds the user data the connected PC sent last.
 */
public class PcUserUtil {

    private static PcUserData sPcUserData;

    public static void setPcUserData(PcUserData pcUserData) {
        sPcUserData = pcUserData;
    }
}
