package com.nd.pptshell.experience.domain.common;

/**
 * Settings of the user task system, set once at start from the app ids and the env config.
 */
public class UserTaskConfig {

    private static String sAppId;
    private static String sOrgName;
    private static boolean sIsSchedule;

    public static void init(String appId, String orgName, boolean isSchedule) {
        sAppId = appId;
        sOrgName = orgName;
        sIsSchedule = isSchedule;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getOrgName() {
        return sOrgName;
    }

    public static boolean isIsSchedule() {
        return sIsSchedule;
    }
}
