package com.nd.pptshell.collection.util;

import com.nd.pptshell.collection.bean.PcDeviceData;

/**
 * Holds the device data the connected PC sent last.
 */
public class PcDeviceUtil {

    private static PcDeviceData sPcDeviceData = new PcDeviceData();

    /** The data last sent; an empty one before the PC sent any. */
    public static PcDeviceData getPcDeviceData() {
        return sPcDeviceData;
    }

    public static void setPcDeviceData(PcDeviceData pcDeviceData) {
        sPcDeviceData = pcDeviceData;
    }
}
