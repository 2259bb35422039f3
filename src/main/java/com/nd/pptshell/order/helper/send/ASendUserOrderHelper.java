/*
 * Declares the user-facing send contract: announcing a user online, renaming, sending logon
 * details with or without an async type, and syncing user info. It is built on
 * BaseSendOrderHelper, so implementations send through the ISocketHelper passed to the
 * constructor.
 */
package com.nd.pptshell.order.helper.send;

import com.nd.pptshell.socket.BaseSendOrderHelper;
import com.nd.pptshell.socket.ISocketHelper;
import com.nd.smartcan.accountclient.CurrentUser;

public abstract class ASendUserOrderHelper extends BaseSendOrderHelper {

    /**
     * The socket helper is handed straight to the parent, which exposes it as mSocketHelper to
     * implementations.
     */
    public ASendUserOrderHelper(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    /**
     * 发送用户上线
     *
     * @param uName
     */
    public abstract void sendUserOnlineOrder(String uName, int isLogin);

    /**
     * 发送修改用户名
     *
     * @param uName
     */
    public abstract void sendModifyNameOrder(String uName);

    /**
     * 发送资格信息
     *
     * @param currentUser
     */
    public abstract void sendLogonInfo(CurrentUser currentUser);

    /**
     * 发送资格信息
     *
     * @param currentUser
     */
    public abstract void sendLogonInfo(CurrentUser currentUser, int asyncType);

    /**
     * 发送用户信息
     *
     * @param currentUser
     */
    public abstract void sendAsyncUserInfo(CurrentUser currentUser);

}
