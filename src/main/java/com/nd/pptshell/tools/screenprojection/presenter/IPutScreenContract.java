package com.nd.pptshell.tools.screenprojection.presenter;

import c.b.a_2;
import c.b.b_2;

/**
 * Groups the view and presenter contracts used by screen projection.
 */
public interface IPutScreenContract {

    interface IView extends b_2<IPresenter> {

    }

    interface IPresenter extends a_2 {

    }
}
