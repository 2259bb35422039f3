/*
 * Carries four visibility flags, for the canvas, setting, size-value and colour-value views. The
 * constructor sets all four in that exact parameter order, and swapping two boolean arguments
 * still compiles, so callers must keep the order straight. Each flag has both a getter and a
 * setter, so a receiver can change what the event reports. Any later reader of the same object
 * then sees the changed value rather than the one the sender built.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 窗口大小变化事件，更新窗口大小
 */
public class SPWindowSizeChangeEvent extends BaseEvent {

    private boolean isVisibleCanvasView;
    private boolean isVisibleSettingView;
    private boolean isVisibleSizeValueView;
    private boolean isVisibleColorValueView;

    public SPWindowSizeChangeEvent(boolean isVisibleCanvasView, boolean isVisibleSettingView, boolean isVisibleSizeValueView, boolean isVisibleColorValueView) {
        this.isVisibleCanvasView = isVisibleCanvasView;
        this.isVisibleSettingView = isVisibleSettingView;
        this.isVisibleSizeValueView = isVisibleSizeValueView;
        this.isVisibleColorValueView = isVisibleColorValueView;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setVisibleSizeValueView(boolean visibleSizeValueView) {
        isVisibleSizeValueView = visibleSizeValueView;
    }

    public void setVisibleCanvasView(boolean visibleCanvasView) {
        isVisibleCanvasView = visibleCanvasView;
    }

    public boolean isVisibleCanvasView() {
        return isVisibleCanvasView;
    }

    public boolean isVisibleSizeValueView() {
        return isVisibleSizeValueView;
    }

    public boolean isVisibleSettingView() {
        return isVisibleSettingView;
    }

    public void setVisibleSettingView(boolean visibleSettingView) {
        isVisibleSettingView = visibleSettingView;
    }

    public boolean isVisibleColorValueView() {
        return isVisibleColorValueView;
    }

    public void setVisibleColorValueView(boolean visibleColorValueView) {
        isVisibleColorValueView = visibleColorValueView;
    }
}
