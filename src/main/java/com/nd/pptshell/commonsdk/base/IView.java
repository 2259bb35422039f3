/*
 * Lets a view be given the presenter that drives it.
 */
package com.nd.pptshell.commonsdk.base;

public interface IView<T> {
	void setPresenter(T presenter);
}
