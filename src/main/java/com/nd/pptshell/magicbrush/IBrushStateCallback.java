/*
 * Receives brush state pushed from the remote side: width and color per brush mode, the current
 * mode, and whether undo, redo and clean are available.
 */
package com.nd.pptshell.magicbrush;

public interface IBrushStateCallback {

    void onWidthChangeFromRemote(int brushMode, int width);

    void onColorChangeFromRemote(int brushMode, int color);

    void onBrushModeFromRemote(int brushMode);

    void onCanUndoChangeFromRemote(boolean can);

    void onCanRedoChangeFromRemote(boolean can);

    void onCanCleanChangeFromRemote(boolean can);
}
