/*
 * Generic presenter lifecycle: create receives the hosting activity and a view of type T, and
 * destroy ends it.
 */
package com.nd.pptshell.tab.presenter.inter;

import android.app.Activity;

public interface IBasePresenter<T> {
    void create(Activity activity, T view);

    void destroy();
}
