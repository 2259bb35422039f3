package com.nd.pptshell.commonsdk.base;

/**
 * Presenter lifecycle: start work in subscribe and cancel it in unsubscribe.
 */
public interface IPresenter {

	/**
	 * Called by life cycle method such as  Fragment.onViewCreated.
	 */
	void subscribe();

	/**
	 * Called by life cycle method such as Fragment.onDestroyView.
	 */
	void unsubscribe();

}
