package com.nd.pptshell.recordlesson.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the encoded screen (and microphone) into an MP4. It starts once every track it waits for
 * has its format; data written before that is dropped.
 */
public class RecordMuxer {

    private final MediaMuxer muxer;
    private final boolean hasAudio;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean running;

    public RecordMuxer(String outputPath, boolean hasAudio) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        this.hasAudio = hasAudio;
    }

    public synchronized void setVideoOutputFormat(MediaFormat format) {
        videoFormat = format;
    }

    public synchronized void setAudioOutputFormat(MediaFormat format) {
        audioFormat = format;
    }

    /** Starts writing when the video format, and the audio one if recorded, are known. */
    public synchronized void startIfReady() {
        if (running || videoFormat == null || (hasAudio && audioFormat == null)) {
            return;
        }
        videoTrack = muxer.addTrack(videoFormat);
        if (hasAudio) {
            audioTrack = muxer.addTrack(audioFormat);
        }
        muxer.start();
        running = true;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void writeVideoData(MediaCodec.BufferInfo info, ByteBuffer buffer) {
        if (running && videoTrack >= 0) {
            muxer.writeSampleData(videoTrack, buffer, info);
        }
    }

    public synchronized void writeAudioData(MediaCodec.BufferInfo info, ByteBuffer buffer) {
        if (running && audioTrack >= 0) {
            muxer.writeSampleData(audioTrack, buffer, info);
        }
    }

    public synchronized void stop() {
        if (running) {
            running = false;
            muxer.stop();
        }
    }

    public synchronized void release() {
        muxer.release();
    }
}
