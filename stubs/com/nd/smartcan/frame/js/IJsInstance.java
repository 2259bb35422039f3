// Stand-in for the maker's JS bridge (not served): a module created per page.
package com.nd.smartcan.frame.js;

public interface IJsInstance {
}
