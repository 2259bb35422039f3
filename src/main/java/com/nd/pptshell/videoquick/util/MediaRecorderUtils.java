package com.nd.pptshell.videoquick.util;

import android.media.MediaMetadataRetriever;

/**
 * Helpers for recorded video files.
 */
public class MediaRecorderUtils {
    /**
     * The video's duration in milliseconds as text, or null when the file can't be read.
     */
    public static String getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
