package com.nd.pptshell.commonsdk.dao;

import com.nd.pptshell.commonsdk.bean.notification.PushResult;

import rx.Observable;

/**
 * IM消息推送接口Dao
 *
 */
public interface IIMPushDao {
    /**
     * 设置tag
     * 
     * @param access MacToken的access_token
     * @param appId SDP的appid
     * @param terminal 终端机器（deviceToken）
     * @param key 设置的tag的key
     * @param value 设置的tag的value
     * @return 结果
     */
    Observable<PushResult> setTag(String access, String appId, String terminal, String key,
            String value);

    /**
     * 删除tag
     * 
     * @param access MacToken的access_token
     * @param appId SDP的appid
     * @param terminal 终端机器（deviceToken）
     * @param key 需要删除的tag的key
     * @return 结果
     */
    Observable<PushResult> delTag(String access, String appId, String terminal, String key);

    /**
     * 设置标签号
     * 
     * @param access MacToken的access_token
     * @param appId SDP的appid
     * @param terminal 终端机器（deviceToken）
     * @param alias 标签号
     * @return 结果
     */
    Observable<PushResult> setAlias(String access, String appId, String terminal, String alias);

    /**
     *
     * 删除标签号
     * @param access MacToken的access_token
     * @param appId SDP的appid
     * @param terminal 终端机器（deviceToken）
     * @param alias 标签号
     * @return 结果
     */
    Observable<PushResult> delAlias(String access, String appId, String terminal, String alias);
}
