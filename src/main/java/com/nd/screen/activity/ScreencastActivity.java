/*
 * onCreate publishes the instance and asks for capture consent. onActivityResult keeps the granted
 * MediaProjection and sends the task to the back whether or not consent came. start() builds a
 * surface-input AVC encoder and mirrors the screen into it through a virtual display; a drain
 * thread copies each encoded buffer into a reused array for the sender. stop() ends that loop,
 * waits for the thread, then releases the display, encoder and surface. start and stop are
 * synchronized against each other, and running is volatile because the drain thread reads it.
 */
package com.nd.screen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.nd.adhoc.core.api.screencast.AdhocScreencastApi;
import com.nd.screen.interfaces.ScreenCaptureDataCallback;

import java.nio.ByteBuffer;

/**
 * Captures the phone's screen for the ad hoc screen cast: it asks the user for screen capture when
 * it opens, and between start() and stop() encodes the screen to H.264 and hands the stream to
 * AdhocScreencastApi's data callback. The one open instance is getInstance().
 */
public class ScreencastActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    /**
     * Each dequeue waits at most 10 ms, so the drain loop sees running=false within about that
     * long after stop().
     */
    private static final long DRAIN_TIMEOUT_US = 10000;

    /**
     * Set in onCreate and cleared in onDestroy; volatile, so threads calling getInstance see the
     * latest value.
     */
    private static volatile ScreencastActivity instance;

    private MediaProjection projection;
    private MediaCodec encoder;
    private VirtualDisplay display;
    private Thread drainThread;
    private volatile boolean running;

    public static ScreencastActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Without the service no request is made, projection stays null and start() does nothing.
        if (manager != null) {
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refusal or another request code leaves projection as it was, so start() returns
        // without encoding.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = manager.getMediaProjection(resultCode, data);
        }
        // The activity only holds the capture; it goes to the back so the user sees the phone.
        moveTaskToBack(true);
    }

    /** Starts encoding the screen at that size, frame rate and bit rate. */
    public synchronized void start(int width, int height, int frameRate, int bitRate) throws Exception {
        if (running || projection == null) {
            return;
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // COLOR_FormatSurface makes the encoder take frames from the input surface created below
        // rather than from queued byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // One key frame per second, so a receiver that joins mid-stream waits about a second at
        // most for a decodable picture.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface is created after configure and before start, the order MediaCodec
        // requires.
        Surface surface = encoder.createInputSurface();
        encoder.start();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        display = projection.createVirtualDisplay("screencast", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        // running is set before the thread starts, so its loop does not exit at once.
        running = true;
        drainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        }, "screencast-encoder");
        drainThread.start();
    }

    private void drain() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The sender is fetched once per start; a callback registered later is used only from the
        // next start.
        ScreenCaptureDataCallback sender = AdhocScreencastApi.getCaptureDataCallbackInstance();
        // Starts empty and is grown to the largest buffer seen, then reused, so steady frames
        // allocate nothing.
        byte[] chunk = new byte[0];
        while (running) {
            int index = encoder.dequeueOutputBuffer(info, DRAIN_TIMEOUT_US);
            // Negative indexes (timeout, format or buffer changes) are skipped; only real output
            // buffers are copied.
            if (index < 0) {
                continue;
            }
            ByteBuffer buffer = encoder.getOutputBuffer(index);
            // Only the first info.size bytes of chunk are valid, since the array may be longer
            // from an earlier frame; hence the explicit length.
            if (buffer != null && info.size > 0) {
                if (chunk.length < info.size) {
                    chunk = new byte[info.size];
                }
                buffer.position(info.offset);
                buffer.get(chunk, 0, info.size);
                sender.sendVideoStream(chunk, info.size);
            }
            // Every dequeued buffer is released, empty ones included, or the encoder would run out
            // of output buffers.
            encoder.releaseOutputBuffer(index, false);
        }
    }

    /** Stops encoding; the capture permission stays for the next start. */
    public synchronized void stop() {
        if (!running) {
            return;
        }
        // Clearing the flag lets the drain loop finish its current dequeue and exit. join then
        // makes sure the thread no longer touches the encoder before it is stopped and released.
        running = false;
        try {
            drainThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The surface is read from the display before release; it is the encoder's input surface
        // and is released last.
        Surface surface = display.getSurface();
        display.release();
        encoder.stop();
        encoder.release();
        if (surface != null) {
            surface.release();
        }
        display = null;
        encoder = null;
    }

    @Override
    protected void onDestroy() {
        // stop() runs first, so the encoder is torn down before the projection it mirrors.
        // Stopping the projection means a new instance must ask for consent again.
        stop();
        if (projection != null) {
            projection.stop();
        }
        instance = null;
        super.onDestroy();
    }
}
