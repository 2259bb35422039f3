// Stand-in for the maker's CloudAtlas analytics SDK (not served).
package com.nd.cloudatlas;

public interface CloudAtlasErrorCallback {
    void reportInnerError(String message);
}
