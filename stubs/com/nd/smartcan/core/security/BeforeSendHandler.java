// Stand-in for the maker's request security (not served): a hook run before a request is sent.
package com.nd.smartcan.core.security;

public interface BeforeSendHandler {
    void beforeSend(Object request);
}
