/*
 * Declares subscribe and unsubscribe, which every presenter contract here inherits.
 */
package com.nd.sdp.android.netdisk.ui.presenter;

public interface IPresenter {
    void subscribe();
    void unsubscribe();
}
