// Stand-in for the maker's video player (not served): player settings (the plug-in configuration file).
package com.nd.sdp.ele.android.video;

public class VideoConfiguration {
    private String mPluginPath;

    public String getPluginPath() {
        return mPluginPath;
    }

    public static class Builder {
        private final VideoConfiguration mConfig = new VideoConfiguration();

        public Builder setPluginPath(String path) {
            mConfig.mPluginPath = path;
            return this;
        }

        public VideoConfiguration build() {
            return mConfig;
        }
    }
}
