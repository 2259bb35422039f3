package com.nd.pptshell.slidemenu.version;

/**
 * One version (flavour) of the app: its name, the string resource that names it on screen, and
 * the asset of its app config.
 */
public class VersionConfigInfo {

    private String name;
    private String text;
    private String configPath;

    public VersionConfigInfo() {
    }

    public VersionConfigInfo(String name, String text, String configPath) {
        this.name = name;
        this.text = text;
        this.configPath = configPath;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getConfigPath() {
        return configPath;
    }
}
