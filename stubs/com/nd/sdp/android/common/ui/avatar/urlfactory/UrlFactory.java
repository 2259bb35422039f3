// Stand-in for the maker's avatar module (not served): builds an avatar URL for a uid and size.
package com.nd.sdp.android.common.ui.avatar.urlfactory;

public interface UrlFactory {
    String getId();

    String getUrl(String uid, int size);
}
