// Stand-in for the maker's skin engine (not served): progress of loading a skin.
package com.nd.android.skin.listener;

public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
