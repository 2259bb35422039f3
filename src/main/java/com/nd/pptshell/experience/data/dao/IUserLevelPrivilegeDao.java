/*
 * Declares how the user's level account is fetched: given a query parameter bean, it yields an
 * Observable of one LevelAccountBean.
 */
package com.nd.pptshell.experience.data.dao;

import com.nd.pptshell.experience.data.bean.LevelAccountBean;
import com.nd.pptshell.experience.data.bean.QueryAccountParamBean;

import rx.Observable;

public interface IUserLevelPrivilegeDao {

    Observable<LevelAccountBean> getUserLevelAccount(QueryAccountParamBean paramBean);
}
