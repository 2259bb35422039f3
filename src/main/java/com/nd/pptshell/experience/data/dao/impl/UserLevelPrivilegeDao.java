/*
 * Fetches the user's level account from the task server's host. The query path is built from the
 * parameter bean first. An auth string is obtained for GET on that path, and only when it emits
 * does the service request run.
 */
package com.nd.pptshell.experience.data.dao.impl;

import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.experience.data.RequestApi;
import com.nd.pptshell.experience.data.bean.LevelAccountBean;
import com.nd.pptshell.experience.data.bean.QueryAccountParamBean;
import com.nd.pptshell.experience.data.dao.IUserLevelPrivilegeDao;

import rx.Observable;
import rx.functions.Func1;

public class UserLevelPrivilegeDao extends BaseDao implements IUserLevelPrivilegeDao {

    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.PBL_TASK_SERVER_HOST);
    }

    @Override
    public Observable<LevelAccountBean> getUserLevelAccount(QueryAccountParamBean paramBean) {
        // The same path string, query included, is passed to getAuth and to the service call. It
        // is final so the anonymous Func1 can capture it.
        final String path = appendUrlQueryParams(RequestApi.PATH_LEVEL_ACCOUNTS, paramBean.toQueryMap(), false);
        return getAuth("GET", path).flatMap(new Func1<String, Observable<LevelAccountBean>>() {
            @Override
            public Observable<LevelAccountBean> call(String auth) {
                return getService().getUserLevelAccount(path, auth);
            }
        });
    }
}
