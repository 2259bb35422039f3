package com.nd.pptshell.commonsdk.utils;

/**
 * Whether the DAOs built from now on log their HTTP traffic.
 */
public class RespLogUtils {

    private static boolean sIsOpen = true;

    public static boolean isIsOpen() {
        return sIsOpen;
    }

    public static void setIsOpen(boolean isOpen) {
        sIsOpen = isOpen;
    }
}
