/*
 * Base listener for brush engine events whose handlers all do nothing, so a subclass overrides
 * only the callbacks it needs: state, colour and width changes, undo/redo, clear and group
 * availability, tool and remote motion events, and page changes.
 */
package com.nd.brushsdk;

import com.nd.brushsdk.event.RemoteMotionEvent;
import com.nd.brushsdk.event.ToolEvent;
import com.nd.sdp.imapp.fix.Hack;

public class BrushEventListener {
    public BrushEventListener() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void onStateChange(int eventType) {

    }

    public void onColorChange(int eventType, int handle, int color) {

    }

    public void onWidthChange(int eventType, int handle, float width) {

    }

    public void onUndoRedoChanged(boolean enableUndo, boolean enableRedo) {

    }

    public void onClearChanged(boolean enableClear) {

    }

    public void onUnGroupChanged(boolean enableGroup, boolean enableUnGroup) {

    }

    public void onToolEventChange(ToolEvent toolEvent) {

    }

    public void onMotionEvent(RemoteMotionEvent motionEvent) {

    }

    public void onPageChanged(int pageNo, int pageCount) {

    }
}
