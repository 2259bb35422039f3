/*
 * MVP contract for the main screen: its view shows toasts from a resource id or from text, and its
 * presenter updates the avatar.
 */
package com.nd.pptshell.mvpcontract;

import core.mvpcomponent.BasePresenter;
import core.mvpcomponent.BaseView;

public interface MainActivityContract {
	interface View extends BaseView<Presenter> {
		void toast(int resId);
		void toast(String content);
	}

	interface Presenter extends BasePresenter {
		void updateUserAvater();
	}
}
