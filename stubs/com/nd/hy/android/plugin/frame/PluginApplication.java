// Stand-in for the maker's plug-in frame (not served): an application (such as the video player) that tells a
// listener when it starts and stops.
package com.nd.hy.android.plugin.frame;

public abstract class PluginApplication<T> {
    protected OnApplicationListener<T> mApplicationListener;

    public void setOnVideoPlayerListener(OnApplicationListener<T> listener) {
        mApplicationListener = listener;
    }

    public interface OnApplicationListener<T> {
        void onApplicationStart(T application);

        void onApplicationStop(T application);
    }
}
