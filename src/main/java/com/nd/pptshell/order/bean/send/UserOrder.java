package com.nd.pptshell.order.bean.send;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.nd.byteparser.annotation.ByteField;
import com.nd.pptshell.App;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellUserOrder;
import com.nd.pptshell.order.bean.Order;
import com.nd.pptshell.util.Log;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.User;

public abstract class UserOrder extends Order {

    private static final String STRING_END = "\u0000";

    public UserOrder(PPTShellUserOrder subOrder) {
        super(PPTShellMajorOrder.ACTION_USER, subOrder);
    }

    public static final int NORMAL_ASYNC = 0;
    public static final int RANDOM_ROLL_CALL_ASYNC = 1;

    public static class LogonInfoOrder extends UserOrder {
        @ByteField(order = 1)
        public String userName;

        @ByteField(order = 2)
        public int userId;

        @ByteField(order = 3)
        public String macKey;

        @ByteField(order = 4)
        public String accessToken;

        @ByteField(order = 5)
        public String realUserName;

        @ByteField(order = 6)
        public String sex;

        @ByteField(order = 7)
        public String subject;

        @ByteField(order = 8)
        public String nodeName;

        @ByteField(order = 9)
        public String orgId;

        @ByteField(order = 10)
        public int asyncType;

        public LogonInfoOrder(CurrentUser currentUser) {
            super(PPTShellUserOrder.NDUSER_LOGON_INFO);
            User user = null;
            try {
                user = currentUser.getUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
                user = currentUser.getUser(); // the user the session holds, when fetching fails
            }

            this.userName = user.getNickName();
            if (TextUtils.isEmpty(userName)) {
                userName = App.getAccount();
            }
            this.userName = userName + STRING_END;
            this.userId = (int) user.getUid();
            this.macKey = currentUser.getMacToken().getMacKey() + STRING_END;
            this.accessToken = currentUser.getMacToken().getAccessToken() + STRING_END;
            this.realUserName = endOrEmpty(user.getOrgExInfo().get("real_name"));
            String sex = (String) user.getOrgExInfo().get("gender");
            this.sex = sex == null ? STRING_END : sex + STRING_END;
            subject = (String) user.getOrgExInfo().get("subject");
            subject = subject == null ? STRING_END : subject + STRING_END;
            nodeName = endOrEmpty(user.getOrgExInfo().get("node_name"));
            orgId = endOrEmpty(user.getOrgExInfo().get("org_id"));
            this.asyncType = NORMAL_ASYNC;
        }

        private static String endOrEmpty(Object value) {
            return value == null ? STRING_END : value + STRING_END;
        }

        public LogonInfoOrder(CurrentUser currentUser, int asyncType) {
            this(currentUser);
            this.asyncType = asyncType;
        }
    }

    public static class AsyncUserInfoOrder extends Order {
        @ByteField(order = 0)
        public String userinfo;

        public AsyncUserInfoOrder(CurrentUser currentUser) {
            super(PPTShellMajorOrder.ACTION_USER, PPTShellUserOrder.NDUSER_SEND_LOGON_INFO);
            String uid = "";
            if (currentUser != null) {
                uid = String.valueOf(currentUser.getUserId());
            }

            JsonObject json = new JsonObject();
            json.addProperty("user_id", uid);
            this.userinfo = json.toString();
            Log.d("UserOrder", "sendAsyncUserInfo AsyncUserInfoOrder userinfo：" + userinfo);
        }
    }

    public static class ModifyNameOrder extends UserOrder {
        @ByteField(order = 0)
        public int id;

        @ByteField(order = 1)
        public String name;

        public ModifyNameOrder(int id, String name) {
            super(PPTShellUserOrder.USER_MODIFY_NAME);
            this.id = id;
            this.name = name + STRING_END;
        }
    }

    public static class OnlineOrder extends UserOrder {
        @ByteField(order = 0)
        private int id;

        @ByteField(order = 1)
        private String name;

        @ByteField(order = 2)
        private int isLogin;

        public OnlineOrder(int id, String name, int isLogin) {
            super(PPTShellUserOrder.USER_ONLINE);
            this.id = id;
            this.name = name + STRING_END;
            this.isLogin = isLogin;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIsLogin() {
            return isLogin;
        }

        public void setIsLogin(int isLogin) {
            this.isLogin = isLogin;
        }
    }
}
