/*
 * Lists media or document files from the device's MediaStore for a chosen document type and hands
 * them to a view. The constructor first scans the transfer receive folder and sorts its files into
 * per-type lists. loadRefreshMediaList and loadAppendMediaList set a page counter and start a
 * CursorLoader. Its callback builds records from the rows that pass the filters. A refresh merges
 * the received files of the same type in by creation time and replaces the view's list. An append
 * passes only the rows after those already read.
 */
package com.nd.pptshell.fileintertransmission.presenter.impl;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.presenter.IMediaChoosePresenter;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("all")
public class MediaChoosePresenter implements IMediaChoosePresenter.IPresenter {

    private static final String TAG = "MediaChoosePresenter";
    /**
     * PAGE_SIZE and LOADER_ALL are not read in this class; the loader id comes from
     * docType.ordinal().
     */
    private static final int LOADER_ALL = 0;
    private static final int PAGE_SIZE = 1000;
    private IMediaChoosePresenter.IView view;
    private FragmentActivity activity;
    private Constant.DOCUMENT_TYPE docType;
    private List<TransferRecordInfo> transferImageList = new ArrayList<>();
    private List<TransferRecordInfo> transferAudioList = new ArrayList<>();
    private List<TransferRecordInfo> transferVideoList = new ArrayList<>();
    private List<TransferRecordInfo> transferDocList = new ArrayList<>();
    /**
     * Static, so the page counter is shared by every instance of this presenter; 0 means a
     * refresh, anything higher an append.
     */
    private static int pageNum = 0;
    /**
     * Rows of the loader's cursor read so far. Its one query holds every row and initLoader hands
     * the same cursor back, so an append reads only the rows after them.
     */
    private int readRows = 0;

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Files.FileColumns.DATA,                     // 路径
                MediaStore.Files.FileColumns.DISPLAY_NAME,             // 文件名
                MediaStore.Files.FileColumns.SIZE,                     // 文件大小
                MediaStore.Files.FileColumns.DATE_ADDED,               // 生成时间
        };

        private final String[] VIDEO_PROJECTION = {
                MediaStore.Files.FileColumns.DATA,                     // 路径
                MediaStore.Files.FileColumns.DISPLAY_NAME,             // 文件名
                MediaStore.Files.FileColumns.SIZE,                     // 文件大小
                MediaStore.Files.FileColumns.DATE_ADDED,               // 生成时间
                MediaStore.Video.Media.DURATION,                       // 时长
        };

        private final String[] AUDIO_PROJECTION = {
                MediaStore.Files.FileColumns.DATA,                     // 路径
                MediaStore.Files.FileColumns.DISPLAY_NAME,             // 文件名
                MediaStore.Files.FileColumns.SIZE,                     // 文件大小
                MediaStore.Files.FileColumns.DATE_ADDED,               // 生成时间
        };

        // Picks the MediaStore table for the audio, video and image types, and the general
        // external files table for every other type.
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Uri queryUri;
            if (docType.equals(Constant.DOCUMENT_TYPE.AUDIO)) {
                queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else if (docType.equals(Constant.DOCUMENT_TYPE.VIDEO)) {
                queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (docType.equals(Constant.DOCUMENT_TYPE.IMAGE)) {
                queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else {
                queryUri = MediaStore.Files.getContentUri("external");
            }

            String selection = null;
            // Only OTHER gets a selection, matching DATA paths that end in .doc, .docx, .xls,
            // .xlsx, .ndpx, .ppt or .pptx; the other types query their whole table.
            if (docType.equals(Constant.DOCUMENT_TYPE.OTHER)) {
                selection = "(" + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%" + ".doc"
                        + "') or (" + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%" + ".docx"
                        + "') or (" + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%" + ".xls"
                        + "') or (" + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%" + ".xlsx"
                        + "') or (" + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%" + ".ndpx"
                        + "') or (" + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%" + ".ppt"
                        + "') or (" + MediaStore.Files.FileColumns.DATA
                        + " LIKE '%" + ".pptx"
                        + "')";
            }
            // Every type is queried with the image column list, and rows are sorted by date added,
            // newest first.
            return new CursorLoader(activity,
                    queryUri,
                    IMAGE_PROJECTION,
                    selection,
                    null,
                    IMAGE_PROJECTION[3] + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            List<TransferRecordInfo> tempImageList = new ArrayList<>();
            // On a refresh reading starts at row 0; on an append it starts after the rows already
            // read, and if the cursor has no more rows nothing is added.
            int firstRow = pageNum == 0 ? 0 : readRows;
            if (data != null && data.getCount() > firstRow) {
                data.moveToPosition(firstRow);
                do {
                    String fileUri = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    String fileDisplayName = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    long fileSize = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    long fileCreateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                    if (TextUtils.isEmpty(fileDisplayName)) {
                        fileDisplayName = FileUtils.getFileName(fileUri);
                    }
                    // The type comes from the display name's extension, falling back to the name
                    // taken from the path when the display name is empty.
                    Constant.DOCUMENT_TYPE imageType = FileTransferUtil.getFileType(fileDisplayName);
                    // A row is kept only if its file is available and has a known type that equals
                    // docType, or any known type when docType is OTHER, and it is non-empty unless
                    // it is an image.
                    if (FileUtils.isFileAvailable(fileUri)
                            && ((docType == imageType && imageType != Constant.DOCUMENT_TYPE.UNKNOWN)
                            || (docType == Constant.DOCUMENT_TYPE.OTHER && imageType != Constant.DOCUMENT_TYPE.UNKNOWN))
                            && (fileSize != 0 || imageType == Constant.DOCUMENT_TYPE.IMAGE)) {
                        // 1.文件(除图片外)文件不能为空
                        // 2.文件展示页仅展示文件、音频、视频、其他中对应的格式文件，图片除外
                        TransferRecordInfo recordInfo = new TransferRecordInfo();
                        recordInfo.setTFileName(fileDisplayName);
                        recordInfo.setTFilePath(fileUri);
                        recordInfo.setTFileSize(fileSize);
                        // A 10-digit value is taken as seconds and multiplied by 1000, so
                        // 1500000000 becomes 1500000000000 ms; longer values are kept as they are.
                        if (String.valueOf(fileCreateTime).length() == 10) {
                            fileCreateTime = fileCreateTime * 1000L;
                        }
                        recordInfo.setTFileCreateTime(fileCreateTime);
                        // The stored type is the requested docType, not the detected one, so a
                        // .pptx listed under OTHER is recorded as OTHER.
                        recordInfo.setTFileType(docType.ordinal());
                        tempImageList.add(recordInfo);
                    }
                } while (data.moveToNext());
            }
            // Records how many rows the cursor holds so the next append starts after them; a null
            // cursor resets it to 0.
            readRows = data == null ? 0 : data.getCount();
            if (pageNum == 0) {
                // Received files are merged only on a refresh, from the list matching docType;
                // when that list is empty the rows are shown as loaded.
                if (docType == Constant.DOCUMENT_TYPE.IMAGE && !CollectionUtils.isEmpty(transferImageList)) {
                    insertMediaList(tempImageList, transferImageList);
                } else if (docType == Constant.DOCUMENT_TYPE.AUDIO && !CollectionUtils.isEmpty(transferAudioList)) {
                    insertMediaList(tempImageList, transferAudioList);
                } else if (docType == Constant.DOCUMENT_TYPE.VIDEO && !CollectionUtils.isEmpty(transferVideoList)) {
                    insertMediaList(tempImageList, transferVideoList);
                } else if (docType == Constant.DOCUMENT_TYPE.OTHER && !CollectionUtils.isEmpty(transferDocList)) {
                    insertMediaList(tempImageList, transferDocList);
                }
                view.displayList(tempImageList);
            } else {
                view.displayAppendingList(tempImageList);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };


    public MediaChoosePresenter(FragmentActivity activity,
                                IMediaChoosePresenter.IView view,
                                Constant.DOCUMENT_TYPE docType) {
        if (view == null) {
            throw new IllegalArgumentException("The view param is not null!");
        }
        if (activity == null) {
            throw new IllegalArgumentException("The activity param is not null!");
        }
        this.activity = activity;
        this.view = view;
        this.docType = docType;
        splitTransferFileByType();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        activity = null;
    }

    @Override
    public void loadRefreshMediaList() {
        pageNum = 0;
        // The loader id is the type ordinal, so each document type keeps its own loader in the
        // activity's LoaderManager.
        activity.getSupportLoaderManager().initLoader(docType.ordinal(), null, mLoaderCallback);
    }

    @Override
    public void loadAppendMediaList() {
        ++pageNum;
        // Reuses the same loader id, so the callback reads the existing cursor and starts from
        // readRows.
        activity.getSupportLoaderManager().initLoader(docType.ordinal(), null, mLoaderCallback);
    }

    private void splitTransferFileByType() {
        // Nothing is collected when the receive path is empty, the folder does not exist or it
        // holds no files.
        if (!TextUtils.isEmpty(FilePathUtils.TRANSFER_FILE_RECV_PATH)) {
            File recvFileDir = new File(FilePathUtils.TRANSFER_FILE_RECV_PATH);
            if (recvFileDir.exists()) {
                File[] files = recvFileDir.listFiles();
                if (!CollectionUtils.isEmpty(files)) {
                    // Sorts by last modified time, newest first: a positive difference means lhs
                    // is newer and returns -1.
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File lhs, File rhs) {
                            long diff = lhs.lastModified() - rhs.lastModified();
                            return diff > 0 ? -1 : diff == 0 ? 0 : 1;
                        }

                        @Override
                        public boolean equals(Object object) {
                            return true;
                        }
                    });
                    for (File file : files) {
                        String fileUri = file.getAbsolutePath();
                        String fileTitle = file.getName();
                        if (TextUtils.isEmpty(fileTitle)) {
                            fileTitle = FileUtils.getFileName(fileUri);
                        }
                        // Files are routed by extension: image, audio and video go to their own
                        // lists, any other known type to the document list, and unknown types are
                        // dropped.
                        Constant.DOCUMENT_TYPE docType = FileTransferUtil.getFileType(fileTitle);
                        TransferRecordInfo recordInfo = new TransferRecordInfo();
                        recordInfo.setTFileName(fileTitle);
                        recordInfo.setTFilePath(fileUri);
                        recordInfo.setTFileSize(file.length());
                        recordInfo.setTFileCreateTime(file.lastModified());
                        recordInfo.setTFileType(docType.ordinal());
                        if (docType == Constant.DOCUMENT_TYPE.IMAGE) {
                            transferImageList.add(recordInfo);
                        } else if (docType == Constant.DOCUMENT_TYPE.AUDIO) {
                            transferAudioList.add(recordInfo);
                        } else if (docType == Constant.DOCUMENT_TYPE.VIDEO) {
                            transferVideoList.add(recordInfo);
                        } else if (docType != Constant.DOCUMENT_TYPE.UNKNOWN) {
                            transferDocList.add(recordInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges received records into resList by creation time. It returns resList, which is also
     * changed in place. When resList is empty it takes all of targetList in order.
     */
    private List<TransferRecordInfo> insertMediaList(List<TransferRecordInfo> resList, List<TransferRecordInfo> targetList) {
        if (!CollectionUtils.isEmpty(resList)) {
            // Positions are chosen against this snapshot taken before any insert, and targetList
            // is walked from its last element to its first.
            List<TransferRecordInfo> tempResList = new ArrayList<>();
            tempResList.addAll(resList);
            for (int i = targetList.size() - 1; i >= 0; i--) {
                TransferRecordInfo targetBean = targetList.get(i);
                for (int j = 0; j < tempResList.size(); j++) {
                    long targetCreateTime = targetBean.getTFileCreateTime();
                    // With snapshot times [50, 30, 10], a target at 60 is newer than the first and
                    // goes to index 0.
                    if (targetCreateTime > tempResList.get(0).getTFileCreateTime()) {
                        resList.add(0, targetBean);
                        break;
                    }
                    // A target at 5 reaches the last snapshot entry without being newer, so it
                    // goes to index 3, the snapshot's size.
                    if (j == tempResList.size() - 1
                            && targetCreateTime <= tempResList.get(j).getTFileCreateTime()) {
                        resList.add(tempResList.size(), targetBean);
                        break;
                    }
                    // A target at 20 satisfies 20 <= 30 and 20 > 10 at j = 1, so it goes to index
                    // 2; the j + 1 read stays in range because the check above has already handled
                    // the last index.
                    if (targetCreateTime <= tempResList.get(j).getTFileCreateTime()
                            && targetCreateTime > tempResList.get(j + 1).getTFileCreateTime()) {
                        resList.add(j + 1, targetBean);
                        break;
                    }
                }
            }
        } else {
            resList.addAll(targetList);
        }
        return resList;
    }

}
