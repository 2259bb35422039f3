package com.nd.pptshell.magicbrush;

/**
 * What the brush engine asks of the view that shows it when the remote side changes the drawing.
 */
public interface IWindowCallback {
    void onRequestRenderFromRemote();

    void onRotateFromRemote(float radian);

    void onTranslateFromRemote(float x, float y);

    void onScaleFromRemote(float x, float y);

    void onSizeFromRemote(float width, float height);
}
