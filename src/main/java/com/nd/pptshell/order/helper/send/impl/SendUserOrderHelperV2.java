/*
 * Sends user orders through the older-protocol SocketHelper. Each method wraps its arguments in a
 * UserOrder type and sends it at once. Online and rename orders also carry the static
 * ConstantUtils.DEVICE_ID, while the logon and user-info orders take the CurrentUser unchanged.
 */
package com.nd.pptshell.order.helper.send.impl;

import android.text.TextUtils;

import com.nd.pptshell.order.bean.send.UserOrder;
import com.nd.pptshell.order.helper.send.ASendUserOrderHelper;
import com.nd.pptshell.socket.impl.oldproto.SocketHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.smartcan.accountclient.CurrentUser;

public class SendUserOrderHelperV2 extends ASendUserOrderHelper {

    private static final String Tag = "SendUserOrderHelperV2";

    /**
     * Accepts only the concrete SocketHelper, although the parent works with any ISocketHelper.
     */
    public SendUserOrderHelperV2(SocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    /**
     * 用户上线
     *
     * @param uName
     */
    @Override
    public void sendUserOnlineOrder(String uName, int isLogin) {
        // A null or empty name falls back to the device id as a string, so the online order always
        // has a name.
        if (TextUtils.isEmpty(uName)) {
            uName = String.valueOf(ConstantUtils.DEVICE_ID);
        }
        Log.i(Tag, uName);
        UserOrder.OnlineOrder onlineOrder = new UserOrder.OnlineOrder(ConstantUtils.DEVICE_ID, uName, isLogin);
        mSocketHelper.sendOrder(onlineOrder);
    }

    /**
     * 修改用户名
     *
     * @param uName
     */
    @Override
    public void sendModifyNameOrder(String uName) {
        // Unlike the online order, an empty name here sends nothing and logs nothing.
        if (!TextUtils.isEmpty(uName)) {
            Log.i(Tag, uName);
            UserOrder.ModifyNameOrder order = new UserOrder.ModifyNameOrder(ConstantUtils.DEVICE_ID, uName);
            mSocketHelper.sendOrder(order);
        }
    }

    /**
     * 发送资格信息
     *
     * @param currentUser
     */
    @Override
    public void sendLogonInfo(CurrentUser currentUser) {
        mSocketHelper.sendOrder(new UserOrder.LogonInfoOrder(currentUser));
    }

    /**
     * 发送资格信息
     *
     * @param currentUser
     */
    @Override
    public void sendLogonInfo(CurrentUser currentUser, int asyncType) {
        // Same as the single-argument overload, except that asyncType is passed on to
        // LogonInfoOrder.
        mSocketHelper.sendOrder(new UserOrder.LogonInfoOrder(currentUser, asyncType));
    }

    /**
     * 发送用户信息
     *
     * @param currentUser
     */
    @Override
    public void sendAsyncUserInfo(CurrentUser currentUser) {
        mSocketHelper.sendOrder(new UserOrder.AsyncUserInfoOrder(currentUser));
    }
}
