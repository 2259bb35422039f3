// Stand-in for the maker's UC token module (not served).
package com.nd.uc.authentication;

public interface OnInvalidTokenListener {
    void onInvalidToken();
}
