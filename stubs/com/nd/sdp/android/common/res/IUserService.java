// Stand-in for the maker's common resources module (not served): supplies the signed-in user's id.
package com.nd.sdp.android.common.res;

public interface IUserService {
    String getUserId();
}
