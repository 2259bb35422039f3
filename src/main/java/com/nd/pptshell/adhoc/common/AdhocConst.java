package com.nd.pptshell.adhoc.common;

import com.nd.pptshell.adhoc.bean.AdhocConnectType;

/**
 * The PC link as the ad hoc layer sees it; AppService fills it before starting the dispatcher.
 */
public class AdhocConst {
    public static String pcHost;
    public static String deviceUniqueId;
    public static AdhocConnectType connectType = AdhocConnectType.NONE;
    public static String eciTransferRecievePath;
}
