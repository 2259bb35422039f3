/*
 * Queries the media store for external videos sorted by DATE_MODIFIED, newest first, and turns
 * each row whose file still exists on disk into a VideoInfo. The returned list is empty when the
 * query yields no cursor or no usable rows.
 */
package com.nd.pptshell.tools.quickvideo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos from the media store, newest first.
 */
public class VideoProvider {
    private final Context mContext;

    public VideoProvider(Context context) {
        mContext = context;
    }

    public List<VideoInfo> getList() {
        List<VideoInfo> list = new ArrayList<>();
        // Reads below go by position, so getString(0) to getLong(4) depend on this column order.
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED};
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path, or whose file is gone, are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                VideoInfo info = new VideoInfo();
                info.setPath(path);
                info.setDisplayName(cursor.getString(1));
                info.setSize(cursor.getLong(2));
                info.setDuration(cursor.getLong(3));
                // DATE_MODIFIED is in seconds, so 1700000000 becomes 1700000000000 milliseconds.
                info.setDate(cursor.getLong(4) * 1000);
                list.add(info);
            }
        } finally {
            // The cursor is closed in finally, even if a getter throws.
            cursor.close();
        }
        return list;
    }
}
