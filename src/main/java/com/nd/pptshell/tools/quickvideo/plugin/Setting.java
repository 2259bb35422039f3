package com.nd.pptshell.tools.quickvideo.plugin;

/**
 * Player settings for the recorded-video preview.
 */
public class Setting {
    /** The platform media player engine. */
    public static final int ENGINE_SYSTEM = 0;

    private int engineType = ENGINE_SYSTEM;

    public int getEngineType() {
        return engineType;
    }
}
