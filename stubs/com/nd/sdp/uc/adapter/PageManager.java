// Stand-in for the maker's UC component page manager (not served): hands a UC page's result to whoever waits
// for that page.
package com.nd.sdp.uc.adapter;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageManager {
    private static final PageManager INSTANCE = new PageManager();
    private final Map<String, OnPageResultListener> mListeners = new ConcurrentHashMap<>();

    public interface OnPageResultListener {
        void onPageResult(int resultCode, Intent data);
    }

    public static PageManager getInstance() {
        return INSTANCE;
    }

    public void setOnPageResultListener(String pageName, OnPageResultListener listener) {
        mListeners.put(pageName, listener);
    }

    public void onActivityResult(String pageName, int resultCode, Intent data) {
        OnPageResultListener l = mListeners.remove(pageName);
        if (l != null) {
            l.onPageResult(resultCode, data);
        }
    }
}
