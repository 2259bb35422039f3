/*
 * Calls the listener when the drawer's state changes, and uses the opening flag to pair the calls.
 * onOpeningDrawer fires once per open, whether the opening comes from a drag past triggerSize,
 * from onStartOpen or from onEndOpen. onClosedDrawer fires only after an opening was reported.
 * onStartClose is passed on with no check, so the listener can get onClosingDrawer without an
 * opening before it.
 */
package com.nd.pptshell.thumblist;

import android.content.Context;

import com.nd.pptshell.ui.GenericDrawerLayout;

/**
 * Turns the thumbnail drawer's callbacks into the four drawer states. A drawer dragged open less
 * than triggerSize pixels counts as still closed.
 */
public class DrawerEventAdapter implements GenericDrawerLayout.DrawerCallback {

    public interface DrawerStateListener {
        void onOpeningDrawer();

        void onOpenedDrawer();

        void onClosingDrawer();

        void onClosedDrawer();
    }

    private final int triggerSize;
    private final DrawerStateListener listener;
    private boolean opening;

    public DrawerEventAdapter(Context context, int triggerSize, DrawerStateListener listener) {
        this.triggerSize = triggerSize;
        this.listener = listener;
    }

    @Override
    public void onPreOpen() {
    }

    @Override
    public void onStartOpen() {
        if (!opening) {
            opening = true;
            listener.onOpeningDrawer();
        }
    }

    @Override
    public void onEndOpen() {
        // Reports the opening first when the drawer reaches open without any drag past
        // triggerSize, so onOpenedDrawer never comes before onOpeningDrawer.
        onStartOpen();
        listener.onOpenedDrawer();
    }

    @Override
    public void onStartClose() {
        listener.onClosingDrawer();
    }

    @Override
    public void onEndClose() {
        if (opening) {
            opening = false;
            listener.onClosedDrawer();
        }
    }

    @Override
    public void onHeightChange(int remainHeight) {
    }

    @Override
    public void onTranslating(int remainHeight, float yVel, float ySpeed) {
        // With triggerSize 50, a remainHeight of 30 reports nothing; 80 reports the opening, and
        // only once until the next close.
        if (!opening && remainHeight > triggerSize) {
            onStartOpen();
        }
    }
}
