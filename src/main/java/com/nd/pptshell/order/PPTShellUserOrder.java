/*
 * Account, guest and host commands that store no integer codes of their own; parseInt maps the
 * integers 1 to 15 onto the constants after NONE, in declaration order.
 */
package com.nd.pptshell.order;

/**
 * Describe:与账号相关的命令
 */
public enum PPTShellUserOrder {
    NONE,                               //错误命令
    USER_ONLINE,                        //有用户上线
    USER_OFFLINE,                       //有用户下线
    GUEST_ONLINE,                       //有访客上线
    GUEST_OFFLINE,                      //有访客下线
    USER_MODIFY_NAME,                   //修改用户名
    GUEST_MODIFY_NAME,                  //修改访客名
    USER_MODIFY_POWER,                 //修改用户权限
    GUEST_MODIFY_POWER,                  //修改访客权限
    CHANGE_HOST,                         //变更主持人
    NDUSER_REQUEST_LOGON_INFO,           //请求登录信息
    NDUSER_LOGON_INFO,                   //回复PC登录信息
    NDUSER_LOGON_RESULT,                 //回复登录结果
    USER_PC_DISCONNECT_PHONE,            //断开与手机连接
    NDUSER_SEND_LOGON_INFO,             //向pc发送用户的登录信息
    NDUSER_LOGON_INFO_RESULT;            //回复pc

    /**
     * Each case number equals the constant's ordinal, so adding or reordering constants means
     * editing this switch too. Example: 9 returns CHANGE_HOST, the tenth constant.
     */
    public static PPTShellUserOrder parseInt(int i) {
        switch (i) {
            case 1:
                return USER_ONLINE;
            case 2:
                return USER_OFFLINE;
            case 3:
                return GUEST_ONLINE;
            case 4:
                return GUEST_OFFLINE;
            case 5:
                return USER_MODIFY_NAME;
            case 6:
                return GUEST_MODIFY_NAME;
            case 7:
                return USER_MODIFY_POWER;
            case 8:
                return GUEST_MODIFY_POWER;
            case 9:
                return CHANGE_HOST;
            case 10:
                return NDUSER_REQUEST_LOGON_INFO;
            case 11:
                return NDUSER_LOGON_INFO;
            case 12:
                return NDUSER_LOGON_RESULT;
                case 13:
                return USER_PC_DISCONNECT_PHONE;
            case 14:
                return NDUSER_SEND_LOGON_INFO;
            case 15:
                return NDUSER_LOGON_INFO_RESULT;

            // 0, negative numbers and anything above 15 all map to NONE.
            default:
                return NONE;
        }
    }
}
