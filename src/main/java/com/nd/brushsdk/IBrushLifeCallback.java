/*
 * BrushView calls onInitComplete at the end of each surface-available callback, once GL setup has
 * been attempted.
 */
package com.nd.brushsdk;

public interface IBrushLifeCallback {
    public void onInitComplete();
}
