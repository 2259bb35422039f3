package com.nd.pptshell.courseware.common;

/**
 * Courseware state shared across screens.
 */
public class Variable {
    /** A sync of a courseware to the cloud is running; another one waits for it. */
    public static volatile boolean isSyncing;
}
