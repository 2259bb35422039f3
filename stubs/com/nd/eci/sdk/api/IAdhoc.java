// Stand-in for the maker's ad-hoc SDK (not served): the in-process ad-hoc engine API (AdhocImplement).
package com.nd.eci.sdk.api;

import android.content.Context;

import java.util.List;

public interface IAdhoc {
    void init(Context context);

    void setCallback(IAdhocCallback callback);

    void setMasterCallback(IAdhocMasterCallback callback);

    long sendCmdEx(long sessionId, List<String> targets, byte[] cmd, int timeoutSeconds);

    String getUserIpById(String uid);
}
