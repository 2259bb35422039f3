// Stand-in for the maker's frame commands (not served): the result of a background command.
package com.nd.smartcan.frame.command;

public interface CommandCallback<T> {
    void onSuccess(T result);

    void onFail(Exception e);
}
