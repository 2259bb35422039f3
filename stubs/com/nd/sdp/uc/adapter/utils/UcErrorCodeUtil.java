// Stand-in for the maker's UC component (not served): the message for a UC error (the given default; the app has
// no per-code texts).
package com.nd.sdp.uc.adapter.utils;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.core.restful.ResourceException;

public class UcErrorCodeUtil {
    public static int getMessageId(AccountException e, int defaultId) {
        return defaultId;
    }

    public static int getMessageId(ResourceException e, int defaultId) {
        return defaultId;
    }
}
