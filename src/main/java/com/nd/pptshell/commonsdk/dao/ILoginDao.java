package com.nd.pptshell.commonsdk.dao;

import com.nd.smartcan.accountclient.core.MacToken;

import rx.Observable;

/**
 * 登录服务接口
 *
 */
public interface ILoginDao {

    /**
     * @param userName 用户id. 由各个app定义，实现该接口的时候明确
     * @param password 密码
     * @param virtualOrg 由联合登录提供的用户权限控制的方式
     * @return 登陆返回
     */
    Observable<MacToken> login(String userName, String password, String virtualOrg);
}
