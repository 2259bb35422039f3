package com.nd.pptshell.ai.voice.recognize.impl;

/**
 * A step of the file recognition: what 2 a part was recognised, -1 it failed.
 */
public class MessageEvent {

    public final int what;
    public final Object obj;

    public MessageEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
