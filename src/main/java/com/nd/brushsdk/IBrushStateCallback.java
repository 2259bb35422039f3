/*
 * Reports tool, color and width changes and undo/redo/clean availability; IMagicView accepts it
 * through setBrushStateCallback.
 */
package com.nd.brushsdk;

public interface IBrushStateCallback {

    public void onBrushModeFromRemote(int tool);

    public void onColorChangeFromRemote(int tool, int color);

    public void onWidthChangeFromRemote(int tool, int width);

    public void onCanUndoChangeFromRemote(boolean canUndo);

    public void onCanRedoChangeFromRemote(boolean canRedo);

    public void onCanCleanChangeFromRemote(boolean canClean);

}
