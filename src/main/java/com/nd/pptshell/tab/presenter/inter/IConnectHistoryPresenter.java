/*
 * Presenter contract for connection history, bound to its nested view. The view exposes the home
 * UI, a disconnect notice, the permission state and a quick-connect time it can reset.
 */
package com.nd.pptshell.tab.presenter.inter;

import com.nd.pptshell.tab.view.HomeUi;

public interface IConnectHistoryPresenter extends IBasePresenter<IConnectHistoryPresenter.IView> {

    void afterPermission();

    void inspectLinkListConnectable();

    interface IView {
        HomeUi getHomeUI();

        void receiveDisconnect();

        boolean isAfterPermission();

        Long getFromFileTransferQuickConnectTime();

        void resetFromFileTransferQuickConnectTime();
    }
}
