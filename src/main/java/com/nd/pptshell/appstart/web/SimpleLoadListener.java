/*
 * A LoadListener whose onSuccess, onProgress and onError do nothing, so a subclass overrides only
 * the callbacks it needs.
 */
package com.nd.pptshell.appstart.web;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 空实现的 LoadListener
 */

public class SimpleLoadListener implements LoadListener {

    public SimpleLoadListener() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onError(int errorCode) {

    }
}
