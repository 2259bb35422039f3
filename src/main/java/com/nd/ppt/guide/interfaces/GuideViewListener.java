package com.nd.ppt.guide.interfaces;

/**
 * Told when a guide view has been removed (tapped away, timed out or dismissed).
 */
public interface GuideViewListener {
    void onRemove();
}
