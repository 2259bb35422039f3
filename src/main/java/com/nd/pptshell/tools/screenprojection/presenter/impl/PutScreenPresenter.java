/*
 * Implements the screen-projection presenter with empty subscribe and unsubscribe bodies, so
 * binding or unbinding it does nothing.
 */
package com.nd.pptshell.tools.screenprojection.presenter.impl;

import com.nd.pptshell.tools.screenprojection.presenter.IPutScreenContract;

public class PutScreenPresenter implements IPutScreenContract.IPresenter {

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {

    }
}
