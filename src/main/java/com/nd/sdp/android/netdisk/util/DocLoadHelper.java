/*
 * Queries the device MediaStore for local files of one SubCategory and returns them as FileItem
 * objects through LoaderCallbacks. loadDocList stores the activity, callback and category in
 * fields, then restarts a loader keyed by the category ordinal. onCreateLoader maps that key back
 * to a content URI and an extension filter. onLoadFinished turns the cursor rows into FileItems,
 * closes the cursor, and delivers the list on the main thread.
 */
package com.nd.sdp.android.netdisk.util;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.nd.pptshell.common.util.FileUtils;
import com.nd.sdp.android.netdisk.common.Constant;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.MediaTypeCode;
import com.nd.sdp.android.netdisk.enums.SubCategory;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class DocLoadHelper {
    private FragmentActivity activity;
    private LoaderCallbacks loaderCallbacks;
    private SubCategory subCategory;

    public DocLoadHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The loader id is the category ordinal, so each category has its own loader. restartLoader
     * starts a new query each time, since the cursor of an earlier load is closed once read. The
     * fields are overwritten on every call, and the callback reads the latest values.
     */
    public void loadDocList(FragmentActivity activity, SubCategory subCategory, LoaderCallbacks loaderCallbacks) {
        this.activity = activity;
        this.loaderCallbacks = loaderCallbacks;
        this.subCategory = subCategory;
        LoaderManager.getInstance(activity).restartLoader(subCategory.ordinal(), null, mLoaderCallback);
    }

    /**
     * Reads the activity, loaderCallbacks and subCategory fields at callback time, so it relies on
     * loadDocList having set them first.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        // The same four columns are used for the audio, video, image and files tables. Index 3,
        // DATE_ADDED, is also the sort key.
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_ADDED};

        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Uri queryUri;
            // Audio, video and image read their own media tables. Every other category reads the
            // general external files table.
            if (id == SubCategory.AUDIO.ordinal()) {
                queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else if (id == SubCategory.VIDEO.ordinal()) {
                queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (id == SubCategory.IMAGE.ordinal()) {
                queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else {
                queryUri = MediaStore.Files.getContentUri("external");
            }

            String where = null;
            // Each of the five listed categories gets an extension filter. Any other category
            // keeps a null selection and matches every row of the files table.
            if (id == SubCategory.DOCUMENT_MATERIAL.ordinal()) {
                where = appendSqlWhereStatement(Constant.DOC_EXTENSIONS);
            } else if (id == SubCategory.COURSEWARE.ordinal()) {
                where = appendSqlWhereStatement(Constant.PPT_EXTENSIONS);
            } else if (id == SubCategory.IMAGE.ordinal()) {
                where = appendSqlWhereStatement(Constant.IMAGE_EXTENSIONS);
            } else if (id == SubCategory.AUDIO.ordinal()) {
                where = appendSqlWhereStatement(Constant.AUDIO_EXTENSIONS);
            } else if (id == SubCategory.VIDEO.ordinal()) {
                where = appendSqlWhereStatement(Constant.VIDEO_EXTENSIONS);
            }

            CursorLoader cursorLoader = new CursorLoader(
                    activity,
                    queryUri,
                    IMAGE_PROJECTION,
                    where,
                    null,
                    IMAGE_PROJECTION[3] + " DESC");

            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
            // Reading the cursor runs on the calling thread, since the loader may close it once a
            // newer cursor arrives, and the result is delivered on the main thread.
            Observable.just(null)
                    .flatMap(new Func1<Object, Observable<List<FileItem>>>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Observable<List<FileItem>> call(Object object) {
                            List<FileItem> docBeanList = new ArrayList<>();
                            // A null or empty cursor yields an empty list, which is still
                            // delivered.
                            if (data != null && data.getCount() > 0) {
                                data.moveToFirst();
                                do {
                                    String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                                    String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                                    long size = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                                    long createTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                                    if (TextUtils.isEmpty(name)) {
                                        // Falls back to the file name taken from the path when the
                                        // display name is empty.
                                        name = FileUtils.getFileName(path);
                                    }
                                    //排除不存在的文件和无效文件（文件大小为0）
                                    if (FileUtils.isFileAvailable(path) && size != 0) {
                                        FileItem fileItem = new FileItem();
                                        fileItem.setName(name);
                                        fileItem.setPath(path);
                                        fileItem.setSize(size);
                                        // A 10-digit value is taken as seconds and scaled to
                                        // milliseconds. For example, 1500000000 becomes
                                        // 1500000000000, while a 13-digit value is left as is.
                                        if (String.valueOf(createTime).length() == 10){
                                            createTime *= 1000;
                                        }
                                        fileItem.setCreateTime(new Date(createTime));
                                        //课件ppt和课件粒子区分
                                        fileItem.setCategory(
                                                subCategory.equals(SubCategory.COURSEWARE)
                                                && FileUtils.getFileExtension(name).equals(MediaTypeCode.NDPX.extension) ?
                                                        SubCategory.COURSEWARE_PARTICLES : subCategory);
                                        docBeanList.add(fileItem);
                                    }
                                } while (data.moveToNext());
                            }
                            return Observable.just(docBeanList);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<FileItem>>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The cursor is closed on both the error and success paths, so it is
                            // not left open when reading fails.
                            if (data != null) {
                                data.close();
                            }
                        }

                        @Override
                        public void onNext(List<FileItem> fileItems) {
                            if (data != null) {
                                data.close();
                            }
                            // A null callback drops the result after the cursor is closed.
                            if (loaderCallbacks != null) {
                                loaderCallbacks.onLoadFinished(fileItems);
                            }
                        }
                    });

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };


    /**
     * Builds OR-joined LIKE clauses on the data (path) column. For example, {".doc", ".pdf"} gives
     * "(_data LIKE '%.doc') or ( _data LIKE '%.pdf')". An empty array gives an empty string.
     * Extensions are inserted as they are, not as bound arguments.
     */
    private String appendSqlWhereStatement(String[] exts) {
        StringBuilder sb = new StringBuilder();
        //过滤扩展名
        for (int i = 0; i < exts.length; i++) {
            if (i == 0) {
                sb.append("(");
            } else {
                sb.append(" or ( ");
            }

            sb.append(MediaStore.Files.FileColumns.DATA);
            sb.append(" LIKE '%");
            sb.append(exts[i]);
            sb.append("')");
        }

        return sb.toString();
    }

    /**
     * Receives the filtered list on the main thread. The list may be empty.
     */
    public interface LoaderCallbacks {
        void onLoadFinished(List<FileItem> fileItems);
    }
}
