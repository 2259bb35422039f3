/*
 * Pairs a view and a presenter for screen projection; neither interface adds members beyond its
 * base.
 */
package com.nd.pptshell.tools.screenprojection.presenter;

import core.mvpcomponent.BasePresenter;
import core.mvpcomponent.BaseView;

public interface IPutScreenContract {

    interface IView extends BaseView<IPresenter> {

    }

    interface IPresenter extends BasePresenter {

    }
}
