/*
 * Declares setPresenter typed by T; raw uses accept any Object.
 */
package com.nd.sdp.android.netdisk.ui.presenter;

public interface IView<T>  {
    void setPresenter(T presenter);
}
