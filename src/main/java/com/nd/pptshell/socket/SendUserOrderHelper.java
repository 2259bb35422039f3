/*
 * Sends user orders for online state, name changes and the logon record. Each goes out as a
 * MsgHeader of the user major type whose padding is a hand-packed sequence of ints and
 * null-terminated strings. sendLogonInfo gathers the account user, its mac token, org extra fields
 * read through getExtraValue and any third-party login data held by App. It then concatenates them
 * in a fixed order that the receiver must parse in the same order. The async user-info path
 * instead passes a prebuilt UserOrder object to the socket helper.
 */
package com.nd.pptshell.socket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.App;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellUserOrder;
import com.nd.pptshell.order.bean.send.UserOrder;
import com.nd.pptshell.order.helper.send.ASendUserOrderHelper;
import com.nd.pptshell.thirdLogin.thirdlogin.request.JsResponseUserInfo;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.User;

public class SendUserOrderHelper extends ASendUserOrderHelper {
    /**
     * Log tag used for the user names logged below.
     */
    private final String Tag= SendUserOrderHelper.class.getSimpleName();
    /**
     * Appended to every string field so that each ends in a zero byte separating it from the next
     * field.
     */
    private final String STRING_END = "\0";

    public SendUserOrderHelper(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Padding layout: device id (4 bytes), name plus '\0', isLogin, then the version JSON plus
     * '\0'. For example, the name "Ann" takes 4 bytes ("Ann\0"), so the login flag starts at
     * offset 8.
     */
    @Override
    public void sendUserOnlineOrder(String uName, int isLogin) {
        // fall back to the device id as the user name
        if (TextUtils.isEmpty(uName)){
            uName = String.valueOf(ConstantUtils.DEVICE_ID);
        }
        Log.i(Tag, uName);
        MsgHeader mPackage = MsgHeader.obtianMsgHeader();
        mPackage.setMajorType(PPTShellMajorOrder.ACTION_USER.ordinal());
        mPackage.setSubtype(PPTShellUserOrder.USER_ONLINE.ordinal());
        byte[] id = ByteUtil.int2Byte(ConstantUtils.DEVICE_ID);
        byte[] name = (uName + STRING_END).getBytes();
        byte[] loginFlag = ByteUtil.int2Byte(isLogin);
        // VersionInfo.LOCAL is serialized with fastjson and null-terminated, making it the last
        // field of the online order.
        byte[] versionInfo = (JSON.toJSONString(VersionInfo.LOCAL) + STRING_END).getBytes();

        byte[] padding = new byte[4 + name.length + loginFlag.length + versionInfo.length];
        System.arraycopy(id, 0, padding, 0, 4);
        System.arraycopy(name, 0, padding, 4, name.length);
        System.arraycopy(loginFlag, 0, padding, name.length + 4, loginFlag.length);
        System.arraycopy(versionInfo, 0, padding, name.length + 4 + loginFlag.length, versionInfo.length);
        mPackage.setPadding(padding);
        mSocketHelper.sendOrder(mPackage);
    }

    /**
     * A null or empty name sends nothing. Otherwise the padding is the 4-byte device id followed
     * by the null-terminated name.
     */
    @Override
    public void sendModifyNameOrder(String uName) {
        if (TextUtils.isEmpty(uName))return;
        Log.i(Tag, uName);
        MsgHeader mPackage = MsgHeader.obtianMsgHeader();
        mPackage.setMajorType(PPTShellMajorOrder.ACTION_USER.ordinal());
        mPackage.setSubtype(PPTShellUserOrder.USER_MODIFY_NAME.ordinal());
        byte[] id = ByteUtil.int2Byte(ConstantUtils.DEVICE_ID);
        byte[] name = (uName+STRING_END).getBytes();
        byte[] padding = new byte[4 + name.length];
        System.arraycopy(id,0, padding, 0, 4);
        System.arraycopy(name,0, padding, 4, name.length);
        mPackage.setPadding(padding);
        mSocketHelper.sendOrder(mPackage);
    }

    /**
     * Returns without sending if getUserInfo throws or yields null. If the nickname is empty,
     * App.getAccount() is used as the user name instead.
     */
    @Override
    public void sendLogonInfo(CurrentUser currentUser) {
        User user;
        try {
            user = currentUser.getUserInfo();
            if (user == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String userName = user.getNickName();
        if (TextUtils.isEmpty(userName)) {
            userName = App.getAccount();
        }
        // The uid is a long cast to int, so only its low 32 bits are sent.
        int userId = (int) user.getUid();
        String macKey = currentUser.getMacToken().getMacKey();
        String accessToken = currentUser.getMacToken().getAccessToken();
        // getExtraValue returns "" rather than null for any missing or unconvertible value, so
        // each of these fields still contributes at least its '\0'.
        String realName = getExtraValue(user, "real_name");
        String strSex = getExtraValue(user, "gender");
        String strSubject = getExtraValue(user, "subject");
        String node_name = getExtraValue(user, "node_name");
        String orgId = getExtraValue(user, "org_id");
        MsgHeader mPackage = MsgHeader.obtianMsgHeader();
        mPackage.setMajorType(PPTShellMajorOrder.ACTION_USER.ordinal());
        mPackage.setSubtype(PPTShellUserOrder.NDUSER_LOGON_INFO.ordinal());
        byte[] UserName = (userName + STRING_END).getBytes();
        byte[] user_id = ByteUtil.int2Byte(userId);
        byte[] MacKey = (macKey + STRING_END).getBytes();
        byte[] AccessToken = (accessToken + STRING_END).getBytes();
        byte[] real_user_name = (realName + STRING_END).getBytes();
        strSex = (null == strSex ? STRING_END : strSex + STRING_END);
        byte[] sex = strSex.getBytes();
        strSubject = (null == strSubject ? STRING_END : strSubject + STRING_END);
        byte[] subject = strSubject.getBytes();
        byte[] OrgNodeName = (node_name + STRING_END).getBytes();
        byte[] orgid = (orgId + STRING_END).getBytes();

        // The third-party fields default to "" and null results are mapped to "". As a result,
        // each still adds a lone '\0' when there is no third-party login.
        String type = "";
        String openId = "";
        String thirdToken = "";
        JsResponseUserInfo thirdInfo = App.getThirdLgoinData();
        if (thirdInfo != null) {
            type = thirdInfo.getSource_plat();
            openId = thirdInfo.getOpen_id();
            thirdToken = thirdInfo.getThird_access_token();

            type = null == type ? "" : type;
            openId = null == openId ? "" : openId;
            thirdToken = null == thirdToken ? "" : thirdToken;
        }
        byte[] thirdType = (type + STRING_END).getBytes();
        byte[] thirdOpenID = (openId + STRING_END).getBytes();
        byte[] thirdAccessToken = (thirdToken + STRING_END).getBytes();

        // The buffer size is the sum of all twelve field lengths, and each arraycopy offset below
        // is the running total of the lengths before it. Adding a field therefore means adding its
        // length to the size and to every later offset. For example, "Ann\0" (4 bytes) plus the
        // 4-byte user id puts MacKey at offset 8.
        byte[] padding = new byte[UserName.length + user_id.length
                + MacKey.length + AccessToken.length + real_user_name.length
                + sex.length + subject.length + OrgNodeName.length + orgid.length
                + thirdType.length + thirdOpenID.length + thirdAccessToken.length];
        System.arraycopy(UserName, 0, padding, 0, UserName.length);
        System.arraycopy(user_id, 0, padding, UserName.length, user_id.length);
        System.arraycopy(MacKey, 0, padding, user_id.length + UserName.length, MacKey.length);
        System.arraycopy(AccessToken, 0, padding,
                user_id.length + UserName.length + MacKey.length, AccessToken.length);
        System.arraycopy(real_user_name, 0, padding,
                user_id.length + UserName.length + MacKey.length + AccessToken.length,
                real_user_name.length);

        System.arraycopy(sex, 0, padding,
                user_id.length + UserName.length + MacKey.length + AccessToken.length + real_user_name.length,
                sex.length);
        System.arraycopy(subject, 0, padding, user_id.length + UserName.length + MacKey.length + AccessToken.length
                + real_user_name.length + sex.length, subject.length);
        System.arraycopy(OrgNodeName, 0, padding,
                user_id.length + UserName.length + MacKey.length + AccessToken.length
                        + real_user_name.length + sex.length + subject.length, OrgNodeName.length
        );
        System.arraycopy(orgid, 0, padding,
                user_id.length + UserName.length + MacKey.length + AccessToken.length
                        + real_user_name.length + sex.length + subject.length + OrgNodeName.length, orgid.length
        );

        System.arraycopy(thirdType, 0, padding,
                user_id.length + UserName.length + MacKey.length + AccessToken.length
                        + real_user_name.length + sex.length + subject.length + OrgNodeName.length + orgid.length
                , thirdType.length
        );
        System.arraycopy(thirdOpenID, 0, padding,
                user_id.length + UserName.length + MacKey.length + AccessToken.length
                        + real_user_name.length + sex.length + subject.length + OrgNodeName.length + orgid.length
                        + thirdType.length, thirdOpenID.length
        );
        System.arraycopy(thirdAccessToken, 0, padding,
                user_id.length + UserName.length + MacKey.length + AccessToken.length
                        + real_user_name.length + sex.length + subject.length + OrgNodeName.length + orgid.length
                        + thirdType.length + thirdOpenID.length, thirdAccessToken.length
        );

        mPackage.setPadding(padding);
        mSocketHelper.sendOrder(mPackage);
    }

    /**
     * Returns the third-party login data held by App, the same source sendLogonInfo reads.
     */
    public JsResponseUserInfo getThirdUserData(){
        return App.getThirdLgoinData();
    }

    /**
     * Converts one org extra-info value to text. Strings are used as they are, and Integer, Long
     * and Float values go through string concatenation, so Long 42 becomes "42". The result is ""
     * for a null user, a missing map or key, or any other type, whose cast fails and is caught.
     */
    private String getExtraValue(User user, String key) {
        String s = "";
        if (null == user || null == user.getOrgExInfo()) {
            return s;
        }
        Object obj = user.getOrgExInfo().get(key);

        if (null == obj) {
            return s;
        }

        try {
            if (obj instanceof String) {
                s = (String) obj;
            } else if (obj instanceof Integer) {
                s = "" + (Integer) obj;
            } else if (obj instanceof Long) {
                s = "" + (Long) obj;
            } else if (obj instanceof Float) {
                s = "" + (Float) obj;
            } else {
                s = (String) obj;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * asyncType is ignored; this sends the same logon record as the one-argument form.
     */
    @Override
    public void sendLogonInfo(CurrentUser currentUser, int asyncType) {
        sendLogonInfo(currentUser);
    }

    /**
     * The payload layout here comes from UserOrder.AsyncUserInfoOrder rather than being packed in
     * this class.
     */
    @Override
    public void sendAsyncUserInfo(CurrentUser currentUser) {
        mSocketHelper.sendOrder(new UserOrder.AsyncUserInfoOrder(currentUser));
    }
}
