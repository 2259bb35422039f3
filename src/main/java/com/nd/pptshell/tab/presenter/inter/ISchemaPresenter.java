/*
 * Presenter contract that decides whether the running version should stop being used and that
 * handles an incoming schema. Its view reports the permission state.
 */
package com.nd.pptshell.tab.presenter.inter;

public interface ISchemaPresenter extends IBasePresenter<ISchemaPresenter.IView>{
    /**
     * 判断这个版本号是否应该停止使用
     * @return
     */
    boolean stopThisVersion();

    /**
     * 处理schema
     */
    void dealSchema();

    interface IView{
        boolean isAfterPermission();
    }
}
