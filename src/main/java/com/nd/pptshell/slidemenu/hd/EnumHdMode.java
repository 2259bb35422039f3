package com.nd.pptshell.slidemenu.hd;

/**
 * HD thumbnail mode. The stored HD_MODE preference is the ordinal: 0 Wi-Fi only, 1 Wi-Fi and
 * mobile, 2 off.
 */
public enum EnumHdMode {
    WIFI, WIFI_AND_MOBILE, CLOSE
}
