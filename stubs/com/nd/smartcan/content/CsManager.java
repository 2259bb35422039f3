// Stand-in for the maker's content service (CS, not served): content server addresses; stored content resolves to
// its file on this device.
package com.nd.smartcan.content;

import java.io.File;

public class CsManager {
    private static String sBaseUrl = "";
    private static String sDownBaseUrl = "";

    public static void setContentBaseUrl(String url) {
        sBaseUrl = url;
    }

    public static void setContentDownBaseUrl(String url) {
        sDownBaseUrl = url;
    }

    public static String getDownCsUrlByRangeDen(String dentryId) {
        File f = ContentStore.dataFile(null, dentryId);
        return f.exists() ? "file://" + f.getPath() : sDownBaseUrl + "/v0.1/download?dentryId=" + dentryId;
    }

    /** The avatar uploaded for a local account on this device, or null. */
    public static String getRealAvatar(long uid, String realm, int size) {
        File f = com.nd.smartcan.accountclient.UCManager.avatarFile(uid);
        return f.exists() ? "file://" + f.getPath() : null;
    }
}
