/*
 * Pairs the touch-pad screen with a presenter that reads MotionEvents through handleGestureOnPad
 * and reports what it recognises to the OnSendListener given by setSendListener. The view exposes
 * its context, a FrameLayout container, the vibration setting and the left-button state. The
 * presenter can both read and set that state.
 */
package com.nd.pptshell.tools.wirelessmouse;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 无线鼠标 MVP: the touch pad screen and the presenter that turns its gestures into mouse events.
 */
public interface IGestureContact {

    interface IView {
        Context getLocalContext();

        boolean getVibrateStatus();

        FrameLayout getEffectContainer();

        boolean getLeftBtnStatus();

        void setLeftBtnStatus(boolean status);
    }

    interface IPresenter {
        void wirelessMouseOpen();

        void wirelessMouseClose();

        void rightBtnSingleClick();

        void scrollUpSingleClick();

        void scrollDownSingleClick();

        void performVibrate();

        boolean handleGestureOnPad(MotionEvent event);

        void handleGestureOnLeftBtn();

        void setSendListener(OnSendListener listener);

        void initWaterWave();

        void setIsDragEvent();

        int getPadStatus();

        void resetPadStatus();
    }
}
