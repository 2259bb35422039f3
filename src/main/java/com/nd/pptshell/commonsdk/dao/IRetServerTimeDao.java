/*
 * Contract for fetching the server's current time as an Observable of ServerTimeBean.
 */
package com.nd.pptshell.commonsdk.dao;

import com.nd.pptshell.commonsdk.bean.ServerTimeBean;

import rx.Observable;

public interface IRetServerTimeDao {


    /**
     * 从服务器获取统一的当前时间
     * @return 服务器时间
     */
    Observable<ServerTimeBean> getServerTime();
}
