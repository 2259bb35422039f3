/*
 * Enumerates the configuration keys that CommonSdkConstant maps to base URLs or names. Each
 * constant carries a fixed string label, which getValue returns.
 */
package com.nd.pptshell.commonsdk.common;

import com.nd.sdp.imapp.fix.Hack;

public enum UrlKey
{
    /**
     * 联合登陆组织名
     */
    ORG_NAME("OrgName"),
    /**
     * UC登陆使用的默认虚拟组织值
     */
    VIRTUAL_ORG("VIRTUAL_ORG"),
    /**
     * UC登陆服务器使用的BaseUrl
     */
    UC_BASE_URL("UCLogin_BaseURL"),
    /**
     * 网盘公共资源服务器使用的BaseUrl
     */
    OBJECT_STORE_HOST("LocaleServiceURL"),
    /**
     * k12网关地址
     */
    K12_GATEWAY_HOST("K12_GATEWAY_HOST"),

    /**
     * 网盘公共资源服务器使用的BaseUrl
     */
    NETWORK_DISK_RES_HOST("LifeCycleURL"),

    /**
     * 私教活动推荐服务
     */

    LEVEL4CULTURE_HOST("LEVEL4CULTURE_HOST"),
    /**
     * PPT Shell 任务服务器HOST
     */
    PBL_TASK_SERVER_HOST("PBL_TASK_SERVER_HOST"),
    /**
     * 代理服务器HOST
     */
    PBL_PROXY_SERVER_HOST("PBL_PROXY_SERVER_HOST"),

    /**
     * 获取源用户好友、关注列表
     */
    MYPAGE_REL_HOST("MYPAGE_REL_HOST"),

    /**
     * 后台消息推送服务器HOST
     */
    NOTIFICATION_PUSH_SERVER_HOST("NOTIFICATION_PUSH_SERVER_HOST"),

    /**
     * 外网连接房间管理服务器使用的BaseUrl
     */
    SERVER_ROOM_HOST("SERVER_ROOM_HOST"),

    /***
     * 联合登陆的cdn服务器
     */
    CDN_SERVER_URL("UCLogin_AvatarCDNServer"),

    /***
     * UC用户头像服务器使用的BaseUrl
     */
    CS_SERVER_URL("UCLogin_AvatarServer"),

    /***
     * 课件h5服务器BaseUrl
     */
    COURSEWARE_H5_HOST("COURSEWARE_H5_HOST"),

    /**
     * 营销活动接口Host
     */
    OPERATING_ACTIVITY_HOST("OPERATING_ACTIVITY_HOST"),

    /**
     * NDR资源网关
     */
    NDR_GATEWAY("NDRURL"),
    /**
     * Has no doc of its own; init gives this key a default host, as it does the next four keys.
     */
    NDR_USER_NETDISK("NDR_USER_NETDISK"),
    NDR_PROXY_HOST("NDR_PROXY_HOST"),
    RANDOM_ROLL_CALL_HOST("RANDOM_ROLL_CALL_HOST"),
    TEACHER_CERTIFICATE_HOST("TEACHER_CERTIFICATE_HOST"),
    SUBJECT_TOOL_HOST("SUBJECT_TOOL_HOST"),
    /**
     * 内容发布服务(banner广告)
     */
    CPS_HOST("CPS_HOST");

    /**
     * The label passed to the constructor. CommonSdkConstant keys its map on the constant, so its
     * lookups never use this string.
     */
    String value;

    UrlKey(String value)
    {
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the label, which can differ from the constant name: NDR_GATEWAY gives "NDRURL" and
     * UC_BASE_URL gives "UCLogin_BaseURL".
     */
    public String getValue()
    {
        return value;
    }
}
