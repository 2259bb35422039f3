/*
 * Decodes file-transfer messages from the PC and turns them into files on disk, progress callbacks
 * and EventBus events. START_TRANSFER opens a target file through FileWriterHelper in a folder
 * chosen by the file type. FILE_CONTENT chunks are then written by crc and reported as percent
 * progress on the main thread. END_TRANSFER closes the file by crc and passes its path to the
 * thumbnail helpers or posts a typed event. The crc ties these three steps and the progress
 * listeners together, so for one crc the start must come before its content and end. The other
 * sub-orders carry query replies: the uploaded-file list, file existence and an end-of-transfers
 * notice.
 */
package com.nd.pptshell.order.helper.handle.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.pptshell.bean.TransFileEntry;
import com.nd.pptshell.bean.UploadFileResult;
import com.nd.pptshell.event.FileExistEvent;
import com.nd.pptshell.event.GetUploadedFileEvent;
import com.nd.pptshell.event.HDSlideTransCompleteEvent;
import com.nd.pptshell.event.SlideTransCompleteEvent;
import com.nd.pptshell.event.StudentAnswerContentEvent;
import com.nd.pptshell.event.StudentIconEvent;
import com.nd.pptshell.event.TransferFileEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellTransferFileOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileWriterHelper;
import com.nd.pptshell.util.HDThumbHelper;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.LogUtils;
import com.nd.pptshell.util.PPTShellFileType;
import com.nd.pptshell.util.ThumbHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HandleTransferFileHelper extends AHandleHelper {
    private final static String Tag = "HandleTransferFileHelper";

    /**
     * Per-transfer progress listeners keyed by crc. The keys are Long, so lookups must pass a long
     * value (see FILE_CONTENT). A crc's list is dropped once its last listener unregisters.
     */
    private Map<Long, List<FileTransferProgressListener>> mFileTransferListeners = new HashMap<>();
    /**
     * Listeners told about every transfer's progress, called before the per-crc ones.
     */
    private List<FileTransferProgressListener> mGlobalFileTransferProgressListeners = new ArrayList<>();

    /**
     * Bound to the main looper, so every progress callback runs on the main thread, whatever
     * thread handle() runs on.
     */
    private Handler nUiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void handle(MsgHeader header) {
        int subType                 = header.getSubtype();
        byte[] data                 = header.getPadding();
        PPTShellTransferFileOrder pptShellTransferFileOrder = PPTShellTransferFileOrder.parseInt(subType);
        PPTShellMajorOrder pptShellMajorOrder       = PPTShellMajorOrder.parseInt(header.getMajorType());
        Log.w(Tag, "↓"+ pptShellMajorOrder +" | "+ pptShellTransferFileOrder + LogUtils.paddingLog(data));
        switch (pptShellTransferFileOrder) {
            case START_TRANSFER: {
                // START_TRANSFER layout: size at offset 0, crc at 4 and file type at 8. The UTF-8
                // name runs from offset 16 up to, but not including, the final byte. Bytes 12 to
                // 15 are not read.
                int size = ByteUtil.byte2Int(data, 0);
                int crc = ByteUtil.byte2Int(data, 4);
                int fileType = ByteUtil.byte2Int(data, 8);
                // Kept when decoding fails; e.g. a 16-byte payload gives a length of -1, and the
                // exception is swallowed.
                String fileName = "invaild";
                try {
                    fileName = new String(data, 16, data.length - 17, "utf-8");
                } catch (Exception e) {
                }
                // Only the last path segment is kept before the name is joined to a receive
                // folder.
                fileName = toLocalFileName(fileName);
                Log.i(Tag, "开始接收文件:" + fileName+"size: "+size+" "+(new Date()).getTime());
                TransFileEntry entry = null;
                // Image, common-file and unknown types get showProgress true; the three icon and
                // answer-content types get false, so their transfers are not shown as progress.
                switch (PPTShellFileType.parseInt(fileType)) {
                    case FILE_TYPE_SLIDE://下载缩略图
                        String path = GlobalParams.pptSlidePath + GlobalParams.pptFileName;
                        // The millisecond prefix gives each received slide file its own name, even
                        // when the PC repeats a name.
                        fileName = System.currentTimeMillis() + fileName;
                        entry = FileWriterHelper.openOrCreateFile(path, fileName, size, crc, fileType);
                        break;
                    case FILE_TYPE_HD_SLIDE:// 下载高清缩略图
                        String pathHD = GlobalParams.pptHDSlidePath + GlobalParams.pptFileName;
                        fileName = System.currentTimeMillis() + fileName;
                        entry = FileWriterHelper.openOrCreateFile(pathHD, fileName, size, crc, fileType);
                        break;
                    case FILE_TYPE_IMAGE:
                        entry = FileWriterHelper.openOrCreateFile(FilePathUtils.IMAGE_RECV_PATH, fileName, size, crc, fileType);
                        if (null != entry) {
                            entry.showProgress = true;
                        }
                        break;
                    case FILE_TYPE_COMMON_FILE:
                        entry = FileWriterHelper.openOrCreateFile(FilePathUtils.TRANSFER_FILE_RECV_PATH, fileName, size, crc, fileType);
                        if (null != entry) {
                            entry.showProgress = true;
                        }
                        break;
                    case FILE_TYPE_ANWSER_PROCESS_ICON:
                        //用来下载学生头像和互动工具的图标
                        entry = FileWriterHelper.openOrCreateFile(FilePathUtils.IMAGE_RECV_PATH,fileName,size,crc,fileType);
                        if (null != entry) {
                            entry.showProgress = false;
                        }
                        break;
                    case FILE_TYPE_ANWSER_PROCESS_CONTENT:
                        //回答问题图片
                        entry = FileWriterHelper.openOrCreateFile(FilePathUtils.IMAGE_CONTENT_RECV_PATH,fileName,size,crc,fileType);
                        if (null != entry) {
                            entry.showProgress = false;
                        }
                        break;
                    case FILE_TYPE_STUDENT_ICON:
                        //用来显示学生头像
                        entry = FileWriterHelper.openOrCreateFile(FilePathUtils.IMAGE_RECV_PATH,fileName,size,crc,fileType);
                        if (null != entry) {
                            entry.showProgress = false;
                        }
                        break;
                    default:
                        entry = FileWriterHelper.openOrCreateFile(FilePathUtils.OTHER_RECV_PATH, fileName, size, crc, fileType);
                        if (null != entry) {
                            entry.showProgress = true;
                        }
                        break;
                }
                // Posted even when openOrCreateFile returned null, so subscribers must accept a
                // null entry.
                EventBus.getDefault().post(new TransferFileEvent(entry, TransferFileEvent.STATE_START));
            }
            break;
            case END_TRANSFER: {
                // END_TRANSFER carries the crc at offset 0. For slide types the slide mirror id
                // follows at offset 4. close returns null when no open file matches the crc, and
                // then no typed event is posted.
                int crc = ByteUtil.byte2Int(data, 0);
                TransFileEntry fileEntry = FileWriterHelper.close(crc);
                if (null != fileEntry) {
                    Log.i(Tag, "文件接收完成:" + fileEntry.fileName+" "+(new Date()).getTime());
                    PPTShellFileType type = PPTShellFileType.parseInt(fileEntry.fileType);
                    switch (type) {
                        case FILE_TYPE_SLIDE: {
                           int mirroridLD = ByteUtil.byte2Int(data, 4);
                            // The same file is recorded as both the normal and the mirror
                            // thumbnail for this id.
                            ThumbHelper.sharedInstance().setThumbPath(mirroridLD, fileEntry.filePath);
                            ThumbHelper.sharedInstance().setThumbmirrorPath(mirroridLD, fileEntry.filePath);
                            Log.i(Tag, "接收到缩略图: " + mirroridLD);
                            // Sticky, so a screen that subscribes after the file arrives still
                            // receives the completion.
                            EventBus.getDefault().postSticky(new SlideTransCompleteEvent(mirroridLD));
                        }
                        break;

                        case FILE_TYPE_HD_SLIDE: {
                            int mirrorid = ByteUtil.byte2Int(data, 4);
                            HDThumbHelper.sharedInstance().setThumbPath(mirrorid, fileEntry.filePath);
                            Log.i(Tag, "接收到高清缩略图: " + mirrorid);
                            EventBus.getDefault().postSticky(new HDSlideTransCompleteEvent(mirrorid));
                        }
                        break;
                        case FILE_TYPE_ANWSER_PROCESS_ICON:
                            //用来下载学生头像和互动工具的图标
                            StudentIconEvent studentIconEvent = new StudentIconEvent();
                            studentIconEvent.name = fileEntry.fileName;
                            studentIconEvent.path = fileEntry.filePath;
                            // The icon is cached by file name only when both name and path are
                            // non-empty. The event is still posted either way.
                            if (!TextUtils.isEmpty(studentIconEvent.name)&&!TextUtils.isEmpty(studentIconEvent.path)){
                                ConstantUtils.studentIconHashMap.put(studentIconEvent.name,studentIconEvent.path);
                            }
                            EventBus.getDefault().postSticky(studentIconEvent);
                            break;
                        case FILE_TYPE_STUDENT_ICON:
                            //用来显示学生头像
                            StudentIconEvent studentEvent = new StudentIconEvent();
                            studentEvent.name = fileEntry.fileName;
                            studentEvent.path = fileEntry.filePath;
                            EventBus.getDefault().postSticky(studentEvent);
                            break;
                        case FILE_TYPE_ANWSER_PROCESS_CONTENT:
                            //回答问题图片
                            StudentAnswerContentEvent answer = new StudentAnswerContentEvent(fileEntry.filePath, fileEntry.fileName,null);
                            EventBus.getDefault().post(answer);
                            break;
                    }
                }
                // Sent for every END_TRANSFER, including one whose crc matched no open file, which
                // gives a null entry.
                EventBus.getDefault().post(new TransferFileEvent(fileEntry, TransferFileEvent.STATE_STOP));
            }
            break;
            case FILE_CONTENT: {
                int crc = ByteUtil.byte2Int(data, 0);
                // Chunk length is the whole message size minus the header and the 4 crc bytes.
                // E.g. a message of HEADER_SIZE + 1028 bytes writes 1024 bytes starting at
                // data[4].
                int length = header.getSize() - MsgHeader.HEADER_SIZE - 4;
                final TransFileEntry entry = FileWriterHelper.write(data, 4, length , crc);
                // Widened to long so the map lookup boxes it as a Long. An int would box to
                // Integer, which never equals a Long key, so no per-crc listener would fire.
                final long fcrc = crc;
                if (null != entry) {
                    // The runnable reads entry's fields when it runs on the main thread, so the
                    // reported progress can already include later chunks. Nothing is posted when
                    // write returns null.
                    nUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mGlobalFileTransferProgressListeners && !mGlobalFileTransferProgressListeners.isEmpty()) {
                                for (FileTransferProgressListener l : mGlobalFileTransferProgressListeners) {
                                    // Progress is recomputed for each listener from the entry's
                                    // current fields.
                                    l.onProgress(getProgress(entry.fileProgress, entry.filelength), entry);
                                }
                            }

                            if (null != mFileTransferListeners && !mFileTransferListeners.isEmpty()) {
                                List<FileTransferProgressListener> listeners = mFileTransferListeners.get(fcrc);
                                if (null != listeners && !listeners.isEmpty()) {
                                    for (FileTransferProgressListener l : listeners) {
                                        l.onProgress(getProgress(entry.fileProgress, entry.filelength), entry);
                                    }
                                }
                            }
                        }
                    });
                }
            }
            break;
            //获取已上传文件回复
            case GET_UPLOADED_FILE_ACTION:{
                String json = "";
                // An empty reply is posted as a null result instead of being parsed.
                if(data.length == 0){
                    EventBus.getDefault().post(new GetUploadedFileEvent(null));
                }else{
                    try {
                        // The last two bytes are left out of the JSON text. If decoding fails,
                        // json stays empty.
                        json = new String(data, 0, data.length - 2, "UTF-8");
                        Log.w("ResponseInteractHelper",json);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    UploadFileResult myBean = gson.fromJson(json,UploadFileResult.class);
                    EventBus.getDefault().post(new GetUploadedFileEvent(myBean));
                }
                break;
            }
            case IS_FILE_EXIST_ACTION:
                //查询文件 Response
                int result = ByteUtil.byte2Int(data,0);
                String fileName = "";
                try {
                    fileName = new String(data, 4, data.length - 5, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                boolean isExist = (result==0)?false:true;
                EventBus.getDefault().post(new FileExistEvent(isExist,fileName));
                break;
            case TRANS_FILE_COMPLETE_ACTION: {
                //pc通知文件传输结束
                StudentIconEvent finishEvent = new StudentIconEvent();
                finishEvent.finish = true;
                EventBus.getDefault().postSticky(finishEvent);
            }
            break;
        }
    }
    /**
     * Keeps only the last path segment; e.g. "dir/sub/a.png" gives "a.png". A bare "." or ".."
     * becomes "invaild", so the name cannot stand for the receive folder or its parent.
     */
    private static String toLocalFileName(String name) {
        String baseName = new File(name).getName();
        if (".".equals(baseName) || "..".equals(baseName)) {
            return "invaild";
        }
        return baseName;
    }

    /**
     * Returns a whole percent from 0 to 100. Zero or negative inputs give 0, and present at or
     * past total gives 100. Otherwise the ratio is rounded to two decimals first; e.g. 1 of 4
     * gives "0.25", then 25.
     */
    private int getProgress(long present, long total) {
        int progress = 0;
        if (present > 0 && total > 0) {
            if (present >= total)
                return 100;
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            String value = df.format((float) present / total);
            progress = (int) (Float.parseFloat(value) * 100);

        }

        return progress;
    }

    /**
     * Adds the listener to the list for this crc, creating the list on first use. The same
     * listener can be added twice and is then called twice.
     */
    public void registerFileTransferListener(long crc, FileTransferProgressListener listener) {
        List<FileTransferProgressListener> listeners = mFileTransferListeners.get(crc);
        if (null == listeners) {
            listeners = new ArrayList<>();
            mFileTransferListeners.put(crc, listeners);
        }
        listeners.add(listener);
    }

    /**
     * Removes one registration and drops the crc's entry once its list is empty, so the map holds
     * no empty lists.
     */
    public void unRegisterFileTransferListener(long crc, FileTransferProgressListener listener) {
        List<FileTransferProgressListener> listeners = mFileTransferListeners.get(crc);
        if (null != listeners && !listeners.isEmpty()) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                mFileTransferListeners.remove(crc);
            }
        }
    }

    public void registerGloabalFileTransferListener(FileTransferProgressListener listener) {
        mGlobalFileTransferProgressListeners.add(listener);
    }

    public void unRegisterGloabalFileTransferListener(FileTransferProgressListener listener) {
        mGlobalFileTransferProgressListeners.remove(listener);
    }

    /**
     * Receives a transfer's percent (0 to 100) together with its entry, on the main thread.
     */
    public static interface FileTransferProgressListener {
        public void onProgress(int progress, TransFileEntry file);
    }
}
