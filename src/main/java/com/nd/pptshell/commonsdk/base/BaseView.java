/*
 * Lets a view receive the presenter that drives it.
 */
package com.nd.pptshell.commonsdk.base;

public interface BaseView<T> {
	void setPresenter(T presenter);
}
