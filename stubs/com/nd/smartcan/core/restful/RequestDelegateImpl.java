// Stand-in for the maker's REST client (not served): a request (URL and method id) to be signed.
package com.nd.smartcan.core.restful;

public class RequestDelegateImpl {
    private final ClientResource mResource;
    private final int mMethod;

    public RequestDelegateImpl(ClientResource resource, int method) {
        mResource = resource;
        mMethod = method;
    }

    public String getUrl() {
        return mResource.getUrl();
    }

    public String getMethod() {
        String[] names = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
        return mMethod >= 0 && mMethod < names.length ? names[mMethod] : "GET";
    }
}
