package com.nd.pptshell.socket;

/**
 * Base of the classes that build orders and hand them to the socket helper.
 */
public class BaseSendOrderHelper {
    protected ISocketHelper mSocketHelper;

    public BaseSendOrderHelper(ISocketHelper mSocketHelper) {
        this.mSocketHelper = mSocketHelper;
    }
}
