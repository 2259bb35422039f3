/*
 * Event names and parameter keys for secret app key update and recovery results. EVENT_FROM_TAG
 * and BIZ_TYPE have the same string values as keys in BundleKey.
 */
package com.nd.edu.router.sdk.config;

/**
 * 事件
 */
public interface Events {

    String EVENTS_UPDATE_ELE_APP_KEY = "eventUpdateEleAppKey";// 更新某一个组件的密钥

    String EVENTS_UPDATE_ELE_APP_KEY_RESULT = "eventUpdateEleAppKeyResult";

    String EVENTS_RECOVER_ELE_APP_KEY_RESULT= "eventRecoverEleAppKeyResult";

    String EVENT_FROM_TAG = "eventFromTag";

    String EVENT_UPDATE_RESULT = "eventUpdateResult";

    String EVENT_RECOVER_RESULT = "eventRecoverResult";

    String SECRET_APPKEY = "secretAppkey";

    String BIZ_TYPE = "bizType";

}
