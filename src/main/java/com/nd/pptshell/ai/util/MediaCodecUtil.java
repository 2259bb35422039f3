/*
 * Decodes a file's first audio track with MediaExtractor and MediaCodec. It averages each frame's
 * channels into one 16-bit sample, then resamples to the requested rate by taking the sample at or
 * before each target position. The result is written little-endian beside the source as its prefix
 * plus TEMP_SUFFIX, and that path is returned. Any exception, a file without an audio track, or an
 * interrupt gives null. The finally block releases the stream, codec and extractor whatever the
 * outcome.
 */
package com.nd.pptshell.ai.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns an audio file into the 16-bit mono PCM at the sample rate the recogniser takes.
 */
public class MediaCodecUtil {

    /**
     * FileUtil.deleteTempFile appends this suffix to the prefix to delete the converted file, so
     * both sides must use the same suffix.
     */
    static final String TEMP_SUFFIX = "_recognize.pcm";
    /**
     * Each dequeue call waits at most 10 ms, so the loop keeps coming back to the interrupt check.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * Decodes the file's first audio track, mixes it down to mono and resamples it; returns the
     * temp .pcm path (beside the file), or null if it cannot be decoded or the thread is
     * interrupted.
     */
    public static String transformToRecognizeTempFile(String path, int sampleRate) {
        String out = FileUtil.getFilePrefix(path) + TEMP_SUFFIX;
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        OutputStream output = null;
        try {
            extractor.setDataSource(path);
            int track = -1;
            MediaFormat format = null;
            // The break leaves format pointing at the chosen track. String.valueOf turns a null
            // MIME type into a string that fails the prefix test.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                format = extractor.getTrackFormat(i);
                if (String.valueOf(format.getString(MediaFormat.KEY_MIME)).startsWith("audio/")) {
                    track = i;
                    break;
                }
            }
            if (track < 0) {
                return null;
            }
            extractor.selectTrack(track);
            int srcRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            output = new BufferedOutputStream(new FileOutputStream(out));
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            double position = 0;
            while (!outputDone) {
                // Checked once per round, so interrupting the calling thread ends decoding within
                // about one timeout.
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        // A negative size means the extractor has no more samples; an empty buffer
                        // flagged end of stream tells the decoder to flush.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Negative indexes, such as a timeout or a format change, are skipped and the loop
                // tries again.
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    ByteBuffer pcm = codec.getOutputBuffer(outIndex).order(ByteOrder.LITTLE_ENDIAN);
                    pcm.position(info.offset);
                    // The decoded buffer is read as interleaved 16-bit samples, so a 4096-byte
                    // stereo buffer gives 1024 frames.
                    int frames = info.size / 2 / channels;
                    short[] mono = new short[frames];
                    for (int f = 0; f < frames; f++) {
                        int sum = 0;
                        for (int c = 0; c < channels; c++) {
                            sum += pcm.getShort();
                        }
                        mono[f] = (short) (sum / channels);
                    }
                    // nearest-sample resampling to the target rate
                    double step = (double) srcRate / sampleRate;
                    while (position < frames) {
                        short sample = mono[(int) position];
                        // Writes the low byte first, giving little-endian PCM.
                        output.write(sample & 0xff);
                        output.write((sample >> 8) & 0xff);
                        position += step;
                    }
                    // position keeps its fraction across buffers. With 44100 Hz in and 16000 Hz
                    // out, step is 2.75625, and a 1024-frame buffer writes the samples at 0, 2.76
                    // … 1022.57, which is 372 samples. position ends at 1025.33, leaving 1.33 for
                    // the next buffer.
                    position -= frames;
                    codec.releaseOutputBuffer(outIndex, false);
                    // Only the decoder's end-of-stream flag on an output buffer ends the loop.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            return out;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception ignored) {
            }
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }
}
