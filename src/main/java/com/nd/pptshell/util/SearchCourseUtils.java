/*
 * Finds document files on external storage through the MediaStore Files table and turns each
 * matching row into a PPTCourseDownloadInfo. getSearchCursor runs the broad LIKE query built by
 * queryContent. It then keeps only existing regular files whose extension is ppt, pptx, ndpx, doc
 * or docx and which FileUtils.isFileAvailable accepts. The cursor is closed after the scan.
 * sqliteEscape is a separate helper for escaping search keywords.
 */
package com.nd.pptshell.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nd.pptshell.dao.PPTCourseDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索课件工具类
 */

public class SearchCourseUtils {
    /**
     * The context is needed only for its ContentResolver in queryContent.
     */
    private Context mContext;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public SearchCourseUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Always returns null.
     */
    public Cursor getEmptyCourso() {
        return null;
    }

    /**
     * 获取所有ppt文档
     *
     * @return 本地课件对象列表
     */
    public List<PPTCourseDownloadInfo> getSearchCursor() {
        Cursor mCursor = queryContent();
        PPTCourseDownloadInfo fileIn;
        List<PPTCourseDownloadInfo> fileInfoList = new ArrayList<PPTCourseDownloadInfo>();
        if (null != mCursor) {
            if (mCursor.moveToFirst()) {
                String name;
                int sufPos;
                do {
                    String filePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    //根据路径创建文件对象
                    fileIn = getFileInfo(filePath);
                    if (null == fileIn) {
                        // In a do-while loop, continue jumps to moveToNext, so skipped rows do not
                        // stop the scan.
                        continue;
                    }
                    name = FileUtils.getFileName(fileIn.getPath()).toLowerCase();
                    // MediaStore DATE_MODIFIED is in seconds, so it is multiplied by 1000; this
                    // replaces the File.lastModified value set by getFileInfo. For example, 1000
                    // becomes "1000000".
                    fileIn.setUpdateTime((mCursor.getLong(mCursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000L) + "");
                    // 检测文件是否有效(扩展名是否是指定类型支持的类型)
                    sufPos = name.lastIndexOf(".");
                    // Names without a dot and directories are skipped before the extension is
                    // taken.
                    if (sufPos == -1 || fileIn.isDir()) {
                        continue;
                    }
                    name = name.substring(sufPos);
                    // The query is only a coarse match, so a path like "a.ppt.bak" also arrives
                    // here; this exact extension test drops it.
                    boolean pptAvailable = ".ppt".equalsIgnoreCase(name) || ".pptx".equalsIgnoreCase(name)
                            || ".ndpx".equalsIgnoreCase(name)
                            || ".doc".equalsIgnoreCase(name)
                            || ".docx".equalsIgnoreCase(name);
                    //判断ppt是否可用
                    if (pptAvailable && FileUtils.isFileAvailable(fileIn.getPath())) {
                        //添加到数组中
                        fileInfoList.add(fileIn);
                    }

                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        return fileInfoList;
    }

    /**
     * 查询外部存储中的ppt文档
     *
     * @return 返回外部存储中所有ppt文档的cursor
     */
    private Cursor queryContent() {
        Cursor mCursor = null;
        StringBuilder searchSelection = new StringBuilder();
        String[] projection = { //查询列
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE
        };
        String volumeName = "external";
        Uri mOutUri = MediaStore.Files.getContentUri(volumeName);
        //模糊查询匹配
        searchSelection.append("( " + MediaStore.MediaColumns.DATA + " like '%.ppt%')");
        searchSelection.append("OR ( " + MediaStore.MediaColumns.DATA + " like '%.pptx%')");
        searchSelection.append("OR ( " + MediaStore.MediaColumns.DATA + " like '%.ndpx%')");
        String selection = searchSelection.toString();
        try {
            //执行查找操作
            mCursor = mContext.getContentResolver().query(
                    mOutUri, projection, selection,
                    null, null);
            if (null != mCursor) {
                System.out.println("cursor size =" + mCursor.getCount());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns null when the query throws or the resolver gives no cursor; getSearchCursor then
        // returns an empty list.
        return mCursor;
    }


    /**
     * 将用户查询的关键字进行SQL转义
     *
     * @param srcKeyword 用户输入的关键字
     * @return SQL转义后的字符串
     */
    public static String sqliteEscape(String srcKeyword) {
        if (null == srcKeyword) {
            return null;
        }
        // The slash is doubled first so that the slashes added by later replacements are not
        // doubled again. For example, "50%_a" becomes "50/%/_a", and "it's" becomes "it''s".
        return srcKeyword.replace("/", "//")
                .replace("'", "''")
                .replace("[", "/[")
                .replace("]", "/]")
                .replace("%", "/%")
                .replace("_", "/_");
    }

    /**
     * 获取文件对象 path，size，updateTime，isDir
     *
     * @param filePath 路径字符串
     * @return 文件对象，文件不存在时返回null
     */
    public static PPTCourseDownloadInfo getFileInfo(String filePath) {
        PPTCourseDownloadInfo fileInfo = null;
        File file = new File(filePath);
        // A path that no longer exists on disk yields null, and getSearchCursor skips that row.
        if (!file.exists()) {
            return null;
        }
        fileInfo = new PPTCourseDownloadInfo();
        fileInfo.setPath(filePath);
        // The byte length is stored as a float.
        fileInfo.setTotalBytes(Long.valueOf(file.length()).floatValue());
        fileInfo.setUpdateTime(file.lastModified() + "");
        fileInfo.setDir(file.isDirectory());
        return fileInfo;
    }
}
