/*
 * Sends video orders to the PC as ACTION_CONTROL packets with the video-operation subtype. The
 * action constant comes first. Open adds the type and a 0-ended name, progress and volume add one
 * int, and reconnect adds the video as JSON text. The rest send the code alone through the private
 * send overloads.
 */
package com.nd.pptshell.socket;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.tools.quickvideo.VideoInfo;

import java.nio.charset.Charset;

/**
 * A video sent to the PC and played there: padding is the action code and its value.
 */
public class SendQuickVideoDataOrder extends BaseSendOrderHelper {
    /**
     * Literal numbers rather than ordinals, so the wire codes stay fixed if constants are
     * reordered.
     */
    public static final int VIDEO_OPEN = 1;
    public static final int VIDEO_CLOSE = 2;
    public static final int VIDEO_PLAY = 3;
    public static final int VIDEO_PAUSE = 4;
    public static final int VIDEO_PROGRESS = 5;
    public static final int VIDEO_VOLUME = 6;
    public static final int VIDEO_FULL_SCREEN = 7;
    public static final int VIDEO_NORMAL_SCREEN = 8;
    public static final int VIDEO_ROTATE = 9;
    public static final int VIDEO_RECONNECT = 10;
    private static final int MAJOR = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
    private static final int MINOR = PPTShellControlOrder.CONTROL_M2P_VIDEO_OPER.ordinal();

    public SendQuickVideoDataOrder(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    private void send(int action) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, action));
    }

    private void send(int action, int value) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, action, value));
    }

    public void sendQuickVideoOpen(int type, String name) {
        // The type is an int placed before the UTF-8 name; a null name becomes an empty string,
        // sent as one 0 byte.
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, VIDEO_OPEN, type,
                ((name == null ? "" : name) + "\0").getBytes(Charset.forName("UTF-8"))));
    }

    public void sendQuickVideoClose() {
        send(VIDEO_CLOSE);
    }

    public void sendQuickVideoPlay() {
        send(VIDEO_PLAY);
    }

    public void sendQuickVideoPause() {
        send(VIDEO_PAUSE);
    }

    public void sendQuickVideoProgress(int progress) {
        // The progress value is passed through as given; no range is checked here.
        send(VIDEO_PROGRESS, progress);
    }

    public void sendQuickVideoVolume(int volume) {
        send(VIDEO_VOLUME, volume);
    }

    public void sendQuickVideoFullScreen() {
        send(VIDEO_FULL_SCREEN);
    }

    public void sendQuickVideoNormalScreen() {
        send(VIDEO_NORMAL_SCREEN);
    }

    public void sendQuickVideoRotate() {
        send(VIDEO_ROTATE);
    }

    /**
     * After a reconnect, tells the PC which video was playing (as JSON).
     */
    public void offlineReconnectWhenVideoPlay(VideoInfo videoInfo) {
        // fastjson turns the object into JSON, which is then ended with a 0 byte and encoded as
        // UTF-8, so the PC gets one terminated string.
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, VIDEO_RECONNECT,
                (JSON.toJSONString(videoInfo) + "\0").getBytes(Charset.forName("UTF-8"))));
    }
}
