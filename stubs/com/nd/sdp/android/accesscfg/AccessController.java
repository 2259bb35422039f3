// Stand-in for the maker's access-configuration module (not served): asks whether the current user may use a
// feature. No access server is served and nothing is restricted on this build, so the answer is "allowed".
package com.nd.sdp.android.accesscfg;

public class AccessController {
    public interface ICanAccessCallback {
        void onSuccess(boolean can);

        void onFailed(Throwable throwable);
    }

    public static void identfyPermission(ICanAccessCallback callback) {
        callback.onSuccess(true);
    }
}
