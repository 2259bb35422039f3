/*
 * Contract that BrushView implements: lifecycle hooks, destroy, a touch listener, posting tool and
 * key events, one request that returns a Result, and network-sync controls. In BrushView, all but
 * the lifecycle and listener methods forward to the native brush model.
 */
package com.nd.brushsdk;

import com.nd.brushsdk.event.EventType;
import com.nd.brushsdk.event.KeyEvent;
import com.nd.brushsdk.event.Result;
import com.nd.brushsdk.event.ToolEvent;

public interface IBrushView {
    void onResume();

    void onPause();

    void onStop();

    void onStart();

    void destroy();

    void setTouchEvent(ITouchEvent listener);

    void postToolEvent(ToolEvent event);

    void postKeyEvent(KeyEvent event);

    Result sendEventObtainResult(ToolEvent event);

    void setIsServer(boolean isServer);

    void startNetworkSync(EventType.NetSyncType type);

    BrushEventListener getBrushEventListener();
}
