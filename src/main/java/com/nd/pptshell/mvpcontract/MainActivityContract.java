package com.nd.pptshell.mvpcontract;

import c.b.a_2;
import c.b.b_2;

/**
 * Pairs the main screen's View and Presenter; View is parameterised with this Presenter type.
 */
public interface MainActivityContract {
	interface View extends b_2<Presenter> {
		void toast(int resId);
		void toast(String content);
	}

	interface Presenter extends a_2 {
		void updateUserAvater();
	}
}
