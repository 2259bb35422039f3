/*
 * Finds presentation and document files on external storage through the MediaStore files table,
 * turns each row into a FileItem, and classifies paths by extension. getSearchCursor calls
 * queryContent, walks the returned cursor, keeps only rows whose file FileUtils reports as
 * available, and closes the cursor. The static checks map an extension to a NetDiskFileType. The
 * only state is the Context used to reach the content resolver.
 */
package com.nd.sdp.android.netdisk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nd.pptshell.common.util.FileUtils;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.NetDiskFileType;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseUtils{
    private Context mContext;

    public CourseUtils(Context context) {
        this.mContext = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns an empty list, never null, when the query fails or matches nothing. The cursor is
     * closed here once every row has been read.
     */
    public List<FileItem> getSearchCursor() {
        Cursor cursor = queryContent();
        List<FileItem> infoList = new ArrayList<FileItem>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The path comes from the DATA column. Size and name are then read from the
                    // file at that path, not from the SIZE and DISPLAY_NAME columns.
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.MediaColumns.DATA));
                    FileItem item = new FileItem();
                    item.setFileSource(FileItem.FileSource.SDCARD);
                    item.setResType(FileItem.ResType.FILE.ordinal());
                    item.setPath(path);
                    item.setSize(com.nd.pptshell.common.util.FileUtils.getFileSize(path));
                    item.setName(com.nd.pptshell.common.util.FileUtils.getFileName(path));
                    // DATE_MODIFIED is in seconds, so it is scaled to milliseconds for Date:
                    // 1,600,000,000 becomes 1,600,000,000,000.
                    item.setLastUpdate(new Date(cursor.getLong(cursor
                            .getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED))*1000));
                    // Rows whose file FileUtils does not report as available are left out of the
                    // result.
                    if (FileUtils.isFileAvailable(item.getPath())) {
                        infoList.add(item);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return infoList;
    }

    /**
     * Returns null when the resolver returns null or the query throws. A thrown exception is
     * printed and swallowed.
     */
    private Cursor queryContent() {
        Cursor cursor = null;
        StringBuilder where = new StringBuilder();
        String[] projection = {

                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE };

        // The Files table on the "external" volume holds all media types, so the filter works on
        // the path alone.
        Uri tableUri = MediaStore.Files.getContentUri("external");

        where.append("(").append(MediaStore.MediaColumns.DATA)
                .append(" like '%")
                .append(".ppt'")
                .append(")");

        where.append(" or ").append("(")
                .append(MediaStore.MediaColumns.DATA)
                .append(" like '%")
                .append(".pptx'")
                .append(")");

        where.append(" or ").append("(")
                .append(MediaStore.MediaColumns.DATA)
                .append(" like '%")
                .append(".ndpx'")
                .append(")");

        where.append(" or ").append("(")
                .append(MediaStore.MediaColumns.DATA)
                .append(" like '%")
                .append(".doc'")
                .append(")");

        where.append(" or ").append("(")
                .append(MediaStore.MediaColumns.DATA)
                .append(" like '%")
                .append(".docx'")
                .append(")");

        String selection = where.toString();
        try {
            cursor = this.mContext.getContentResolver().query(tableUri,
                    projection, selection, null, null);
            if (cursor != null)
                System.out.println("cursor size =" + cursor.getCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public static boolean isPptFileSuffix(String path) {
        String sufffix = FileUtils.getFileExtension(path);
        NetDiskFileType type = NetDiskFileType.matchByExtension(sufffix);
        // An extension that matches no type gives null and so false. Otherwise the result is true
        // only for PPT or NDPX.
        return (type == null)?false:(type.equals(NetDiskFileType.PPT)||type.equals(NetDiskFileType.NDPX))?true:false;
    }

    public static boolean isExcelFileSuffix(String path) {
        String sufffix = FileUtils.getFileExtension(path);
        NetDiskFileType type = NetDiskFileType.matchByExtension(sufffix);
        // True only when the extension maps to EXCEL; an unknown extension gives false.
        return (type == null)?false:(type.equals(NetDiskFileType.EXCEL))?true:false;
    }
}
