/*
 * Fieldless reload request that is not a BaseEvent, so EventBusHacker treats it like a broadcast
 * event.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class WebViewReloadEvent {
    /**
     * WebView重新加载
     */
    public WebViewReloadEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
