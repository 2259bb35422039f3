/*
 * Turns the PC's playback reports for a sent video into typed events. The int in the first four
 * bytes picks the action. Play, pause, close and stop events carry that action and the bytes after
 * it unparsed. Progress and volume read one int at byte 4. Download end and error read a file name
 * from the text at byte 4. The transfer status is JSON that Gson turns straight into its event.
 * Codes matching no case are dropped.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.google.gson.Gson;
import com.nd.pptshell.event.QuickVideoCloseEvent;
import com.nd.pptshell.event.QuickVideoCurrentProgressEvent;
import com.nd.pptshell.event.QuickVideoDownLoadEndEvent;
import com.nd.pptshell.event.QuickVideoDownLoadErrorEvent;
import com.nd.pptshell.event.QuickVideoFullScreenEvent;
import com.nd.pptshell.event.QuickVideoNormalScreenEvent;
import com.nd.pptshell.event.QuickVideoPauseEvent;
import com.nd.pptshell.event.QuickVideoPlayEvent;
import com.nd.pptshell.event.QuickVideoStopEvent;
import com.nd.pptshell.event.QuickVideoTransferStatusEvent;
import com.nd.pptshell.event.QuickVideoVolumeEvent;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.socket.SendQuickVideoDataOrder;
import com.nd.pptshell.util.ByteUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * A video sent to the PC, as the PC plays it: the action code (4, the codes of
 * SendQuickVideoDataOrder), then its value (4) or text (the file name, or the transfer status as
 * JSON).
 */
public class HandleQuickVideoHelper extends AHandleHelper {
    /**
     * Codes the PC sends beyond those SendQuickVideoDataOrder supplies. They must differ from its
     * codes, because a duplicate case label in the switch below does not compile.
     */
    public static final int VIDEO_STOP = 11;
    public static final int VIDEO_DOWNLOAD_END = 12;
    public static final int VIDEO_DOWNLOAD_ERROR = 13;
    public static final int VIDEO_TRANSFER_STATUS = 14;

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        int cmd = ByteUtil.byte2Int(padding, 0);
        // Everything after the action code is handed on raw to the play, pause, close and stop
        // events, whose subscribers decode it.
        byte[] rest = HandleHelperUtil.rest(padding, 4);
        EventBus bus = EventBus.getDefault();
        switch (cmd) {
            case SendQuickVideoDataOrder.VIDEO_PLAY: {
                QuickVideoPlayEvent event = new QuickVideoPlayEvent();
                event.cmd = cmd;
                event.padding = rest;
                bus.post(event);
                break;
            }
            case SendQuickVideoDataOrder.VIDEO_PAUSE: {
                QuickVideoPauseEvent event = new QuickVideoPauseEvent();
                event.cmd = cmd;
                event.padding = rest;
                bus.post(event);
                break;
            }
            case SendQuickVideoDataOrder.VIDEO_CLOSE: {
                QuickVideoCloseEvent event = new QuickVideoCloseEvent();
                event.cmd = cmd;
                event.padding = rest;
                bus.post(event);
                break;
            }
            case VIDEO_STOP: {
                QuickVideoStopEvent event = new QuickVideoStopEvent();
                event.cmd = cmd;
                event.padding = rest;
                bus.post(event);
                break;
            }
            // Progress is the int right after the code: a padding of code 4 bytes plus value 4
            // bytes gives event.progress from bytes 4 to 7.
            case SendQuickVideoDataOrder.VIDEO_PROGRESS: {
                QuickVideoCurrentProgressEvent event = new QuickVideoCurrentProgressEvent();
                event.progress = ByteUtil.byte2Int(padding, 4);
                bus.post(event);
                break;
            }
            case SendQuickVideoDataOrder.VIDEO_VOLUME: {
                QuickVideoVolumeEvent event = new QuickVideoVolumeEvent();
                event.volumeProgress = ByteUtil.byte2Int(padding, 4);
                bus.post(event);
                break;
            }
            // Screen mode changes carry no value; any bytes after the code are ignored.
            case SendQuickVideoDataOrder.VIDEO_FULL_SCREEN:
                bus.post(new QuickVideoFullScreenEvent());
                break;
            case SendQuickVideoDataOrder.VIDEO_NORMAL_SCREEN:
                bus.post(new QuickVideoNormalScreenEvent());
                break;
            case VIDEO_DOWNLOAD_END: {
                QuickVideoDownLoadEndEvent event = new QuickVideoDownLoadEndEvent();
                event.name = HandleHelperUtil.text(padding, 4);
                bus.post(event);
                break;
            }
            case VIDEO_DOWNLOAD_ERROR: {
                QuickVideoDownLoadErrorEvent event = new QuickVideoDownLoadErrorEvent();
                // The error flag is set here, and the name tells subscribers which transfer
                // failed.
                event.isError = true;
                event.name = HandleHelperUtil.text(padding, 4);
                bus.post(event);
                break;
            }
            // Gson fills the event's fields from the JSON keys with matching names, so renaming a
            // field of QuickVideoTransferStatusEvent changes what is read.
            case VIDEO_TRANSFER_STATUS:
                bus.post(new Gson().fromJson(HandleHelperUtil.text(padding, 4), QuickVideoTransferStatusEvent.class));
                break;
            // Unknown action codes are ignored, with no event posted.
            default:
                break;
        }
    }
}
