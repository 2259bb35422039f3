// Stand-in for the maker's UC token module (not served): tells listeners when the sign-in token is found invalid.
package com.nd.uc.authentication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCTokenManager {
    private static final UCTokenManager INSTANCE = new UCTokenManager();
    private final List<OnInvalidTokenListener> mListeners = new CopyOnWriteArrayList<>();

    public static UCTokenManager getInstance() {
        return INSTANCE;
    }

    public void registerInvalidTokenListener(OnInvalidTokenListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterInvalidTokenListener(OnInvalidTokenListener listener) {
        mListeners.remove(listener);
    }

    public void notifyInvalidToken() {
        for (OnInvalidTokenListener l : mListeners) {
            l.onInvalidToken();
        }
    }
}
