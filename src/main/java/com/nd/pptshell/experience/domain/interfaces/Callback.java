/*
 * Receives the outcome of a task call: one value on success, or the error.
 */
package com.nd.pptshell.experience.domain.interfaces;

public interface Callback<T> {

    void onSuccess(T t);

    void onError(Throwable e);
}
